/*
 * Receives callbacks through the push SDK's OpenClientPushMessageReceiver base and only logs them
 * via PushLog.logDebug, so nothing appears unless debug logging is on. The click's skip content
 * and the registration ID are not passed on anywhere.
 */
package cn.k3.gamesdk.push.impl.vivo;

import android.content.Context;

import cn.k3.gamesdk.push.util.PushLog;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        String customContent = msg.getSkipContent();
        PushLog.logDebug("通知点击 msgId " + msg.getMsgId() + " ;customContent=" + customContent);
    }



    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushLog.logDebug("onReceiveRegId regId = " + regId);
    }

}
