/*
 * Bridges MiPush callbacks into the SDK's own flow. Arrived notifications are parsed into a
 * KKKPushMessage and NotificationStyle pair, may be reported as received, and are broadcast to the
 * app only while it is in the foreground. A successful "register" command result supplies the
 * token that is passed to PushManager2.register. Pass-through messages, clicks and other command
 * results are only logged.
 */
package cn.k3.gamesdk.push.impl.xm;

import android.content.Context;
import android.text.TextUtils;

import cn.k3.gamesdk.push.entity.KKKPushMessage;
import cn.k3.gamesdk.push.entity.NotificationStyle;
import cn.k3.gamesdk.push.impl.PushManager2;
import cn.k3.gamesdk.push.util.PushBroadcastHelper;
import cn.k3.gamesdk.push.util.PushLog;
import cn.k3.gamesdk.push.util.PushMessageParser;
import cn.k3.gamesdk.push.util.PushUtils;

import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XMPushMessageReceiver extends PushMessageReceiver {
    /**
     * Set only from a successful "register" result; the token is the first command argument.
     */
    private String mRegId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushLog.logVerbose("onReceivePassThroughMessage is called.  \r\n" + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        PushLog.logVerbose("onNotificationMessageClicked is called. \n" + message.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        PushLog.logVerbose("onNotificationMessageArrived is called. \r\n" + message.toString());

        // The MiPush message content is the same payload format that XMNotificationClickedActivity
        // parses from its URI.
        Object[] objects = PushMessageParser.parseMessage(context, message.getContent());
        if (objects != null && objects.length == 2) {
            KKKPushMessage kkkPushMessage = (KKKPushMessage) objects[0];
            NotificationStyle notiStyle = (NotificationStyle) objects[1];

            // Receipt type 2 reports event code 3 before the foreground check, so arrivals are
            // reported even when the app is in the background.
            if (notiStyle.getReceiptType() == 2) {
                //上报收到通知状态
                PushManager2.getInstance().reportEvent(context, kkkPushMessage.getTaskId(), 3);
            }

            // In the background the system notification is the only delivery, and the foreground
            // callback is skipped.
            if (!PushUtils.isAppInForeground( context)) {
                return;
            }

            PushBroadcastHelper.callbackOnForegroundReceivePushMessage( context, kkkPushMessage, notiStyle);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PushLog.logVerbose("onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushLog.logVerbose("onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or empty argument list yields a null token, which the emptiness check below keeps
        // from reaching register.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only the "register" command is handled; other command results are ignored.
        if ("register".equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                mRegId = cmdArg1;
                PushLog.logVerbose("xiaomi get token:" + mRegId);
                // A success code with an empty token still logs but does not register with
                // PushManager2.
                if (!TextUtils.isEmpty(mRegId)) {
                    PushManager2.getInstance().register(context, mRegId);
                }
            } else {
                PushLog.logError("xiaomi get token fail.");
            }
        } else {
            message.getReason();
        }
    }
}
