/*
 * Receives Meizu push SDK callbacks for registration, unregistration, switch status, tag and alias
 * subscription, and notification arrival and clicks. Every override has an empty body, so all of
 * these events are accepted and dropped.
 */
package cn.k3.gamesdk.push.impl.mz;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeiZuPushMessageReceiver extends MzPushMessageReceiver {
    /**
     * A successful registration is not forwarded anywhere, so no Meizu push id reaches
     * PushManager2 from this receiver.
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {

    }

    /**
     * Clicks are not reported or broadcast here, unlike in the Huawei and OPPO click activities.
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {

    }
}
