/*
 * Handles the broadcast an alarm set through the SDK delivers. The message is rebuilt from the
 * intent, and whether the game is in the foreground decides between a game callback, a
 * notification, or both.
 */
package cn.k3.gamesdk.push.util.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.k3.gamesdk.push.entity.KKKAlarmMessage;
import cn.k3.gamesdk.push.util.NotificationHelper;
import cn.k3.gamesdk.push.util.PushBroadcastHelper;
import cn.k3.gamesdk.push.util.PushLog;
import cn.k3.gamesdk.push.util.PushUtils;

/**
 * 闹钟到时：应用前台回调游戏（notifyForeground时同时显示通知），应用后台显示通知
 */
public class PushAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KKKAlarmMessage alarmMessage = new KKKAlarmMessage(intent);
        // Absent extras default to false and type 0.
        boolean notifyForeground = intent.getBooleanExtra("notifyForeground", false);
        int notifyType = intent.getIntExtra("notifyType", 0);
        PushLog.logInfo("PushAlarmReceiver onReceive -> " + alarmMessage + " notifyForeground=" + notifyForeground);
        if (PushUtils.isAppInForeground(context)) {
            PushBroadcastHelper.callbackOnReceiveAlarmMessage(context, alarmMessage);
            // In the foreground the game's callback runs first and a notification follows only
            // with notifyForeground; AlarmTest expects none for its first foreground alarm and one
            // for the second.
            if (!notifyForeground) {
                return;
            }
        }
        new NotificationHelper().sendAlarmNotification(context, alarmMessage, notifyType);
    }
}
