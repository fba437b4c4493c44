/*
 * Stand-in for Meizu push (com.meizu.cloud.pushsdk), which no registry here serves: the app's receiver, which
 * passes a status or a message from its intent to the matching callback. No push service sends to it here.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    /**
     * Dispatch here rests only on the type of the serializable message extra and a clicked flag,
     * and a missing or unmatched extra is dropped; the Meizu SDK's receiver instead handles the
     * intents its push service sends.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Object m = intent.getSerializableExtra("message");
        if (m instanceof RegisterStatus) {
            onRegisterStatus(context, (RegisterStatus) m);
        } else if (m instanceof UnRegisterStatus) {
            onUnRegisterStatus(context, (UnRegisterStatus) m);
        } else if (m instanceof PushSwitchStatus) {
            onPushStatus(context, (PushSwitchStatus) m);
        } else if (m instanceof SubTagsStatus) {
            onSubTagsStatus(context, (SubTagsStatus) m);
        } else if (m instanceof SubAliasStatus) {
            onSubAliasStatus(context, (SubAliasStatus) m);
        } else if (m instanceof MzPushMessage) {
            if (intent.getBooleanExtra("clicked", false)) {
                onNotificationClicked(context, (MzPushMessage) m);
            } else {
                onNotificationArrived(context, (MzPushMessage) m);
            }
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public abstract void onNotificationArrived(Context context, MzPushMessage mzPushMessage);

    public abstract void onNotificationClicked(Context context, MzPushMessage mzPushMessage);
}
