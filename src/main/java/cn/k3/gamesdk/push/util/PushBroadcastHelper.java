/*
 * Packs push and alarm messages into intents and sends them either to the game's receiver class or
 * to AlarmManager. Each receiver-bound intent has three parts: the action package name plus
 * .kkkpush.MESSAGE, an explicit component for the class from getReceiverClass, and an execMethod
 * extra naming the receiver callback to run. The click methods wrap that intent in a PendingIntent
 * for a notification, while the callback methods broadcast it at once. scheduleAlarm and
 * cancelAlarm build matching intents for PushAlarmReceiver, so a later cancel finds the
 * PendingIntent that an earlier schedule created.
 */
package cn.k3.gamesdk.push.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.k3.gamesdk.push.entity.KKKAlarmMessage;
import cn.k3.gamesdk.push.entity.KKKPushMessage;
import cn.k3.gamesdk.push.entity.NotificationStyle;
import cn.k3.gamesdk.push.util.alarm.PushAlarmReceiver;

import java.util.Calendar;

/**
 * 消息推送通用工具类
 */
public class PushBroadcastHelper {

    /**
     * 根据消息封装意图
     */
    public static PendingIntent getAlarmClickIntent(Context context, KKKAlarmMessage alarmMessage, int requestCode) {
        // Returns null when an argument is null or the receiver class is missing. requestCode is
        // the notification id, and it keeps the PendingIntents of different notifications apart,
        // because their intents otherwise match. FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent with the same request code.
        if(context == null || alarmMessage == null) {
            return null;
        }
        Class receiverClass = getReceiverClass();
        if(receiverClass != null) {

            Intent intent = new Intent();
            intent.putExtra("execMethod", "onAlarmMessageClicked");
            alarmMessage.toIntent(intent);
            intent.setAction(context.getPackageName() + ".kkkpush.MESSAGE");
            intent.setComponent(new ComponentName(context, receiverClass));
            return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return null;
    }

    /**
     * 根据消息封装意图
     */
    public static PendingIntent getPushClickIntent(Context context, KKKPushMessage pushMessage, NotificationStyle notificationStyle, int requestCode) {
        // notificationStyle may be null here, and buildIntent then adds only the message fields.
        if(context == null || pushMessage == null) {
            return null;
        }
        Class receiverClass = getReceiverClass();
        if(receiverClass != null) {
            Intent intent = PushMessageParser.buildIntent(pushMessage, notificationStyle);
            intent.putExtra("execMethod", "onPushMessageClicked");
            intent.setAction(context.getPackageName() + ".kkkpush.MESSAGE");
            intent.setComponent(new ComponentName(context, receiverClass));
            return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return null;
    }

    /**
     * The receiver is looked up by name at run time, so there is no compile-time reference to it.
     * When the host app lacks the class, null is returned and every caller in this class skips its
     * delivery.
     */
    public static Class getReceiverClass() {
        Class receiverClass = null;
        try {

            receiverClass = Class.forName("cn.k3.game.push.GamePushReceiver");
        } catch (Exception e) {

            e.printStackTrace();
            PushLog.logError("没有找到cn.k3.game.push.GamePushReceiver类");
        }
        return receiverClass;
    }

    /**
     * 接收到闹钟消息之后，需要调用receiver的onReceiveAlarmMessage()方法产生广播
     */
    public static void callbackOnReceiveAlarmMessage(Context context, KKKAlarmMessage alarmMessage) {

        PushLog.logInfo("callbackOnReceiveAlarmMessage");
        // Context and message are both required; each missing one is logged on its own and nothing
        // is sent.
        if(context == null) {
            PushLog.logError("callbackOnReceiveAlarmMessage. context is null");
            return;
        }
        if(alarmMessage == null) {
            PushLog.logError("callbackOnReceiveAlarmMessage. alarmMessage is null");
            return;
        }

        Class receiverClass = getReceiverClass();
        if(receiverClass != null) {

            Intent intent = new Intent();
            intent.putExtra("execMethod", "onReceiveAlarmMessage");
            alarmMessage.toIntent(intent);
            intent.setAction(context.getPackageName() + ".kkkpush.MESSAGE");
            intent.setComponent(new ComponentName(context, receiverClass));
            context.sendBroadcast(intent);
        }
    }

    /**
     * 设置闹钟
     */
    public static void scheduleAlarm(Context context, KKKAlarmMessage alarmMessage, Calendar calendar, boolean notifyForeground, int notifyType) {
        // A message without an id is not scheduled, because the id becomes the intent data that
        // tells alarms apart.
        if(context == null || alarmMessage == null || calendar == null || TextUtils.isEmpty(alarmMessage.getMessageId())) {
            return;
        }

        // The package name is set on the message before its fields are copied into the intent.
        alarmMessage.setPackageName(context.getPackageName());
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".kkkpush.ALARM");
        alarmMessage.toIntent(intent);
        intent.putExtra("notifyForeground", notifyForeground);
        intent.putExtra("notifyType", notifyType);
        intent.setComponent(new ComponentName(context.getPackageName(), PushAlarmReceiver.class.getName()));
        // Intent matching ignores extras but compares data. Every alarm uses request code 0, so
        // the message id is what gives each alarm its own PendingIntent. Scheduling the same id
        // again replaces the earlier alarm, and through FLAG_UPDATE_CURRENT it also replaces the
        // extras.
        intent.setData(Uri.parse(alarmMessage.getMessageId()));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Before API 19 set already fires at the exact time; API 19 to 22 need setExact; from API
        // 23 setExactAndAllowWhileIdle also fires in Doze. RTC_WAKEUP reads the time as wall-clock
        // milliseconds and wakes the device.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

        // Calendar.MONTH counts from 0, so 1 is added. 5 March 15:00:00 is logged as 3-5 15:0:0.
        PushLog.logInfo(String.format("设置闹钟：alarmMessageId=%s  %d-%d-%d %d:%d:%d",
                alarmMessage.getMessageId(),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
    }

    /**
     * 前台接收到消息推送消息之后，需要调用receiver的onReceiveForegroundPushMessage()方法产生广播
     */
    public static void callbackOnForegroundReceivePushMessage(Context context, KKKPushMessage pushMessage, NotificationStyle notificationStyle) {

        PushLog.logInfo("callbackOnForegroundReceivePushMessage");
        // All three arguments are required; each missing one is logged on its own and nothing is
        // broadcast.
        if(context == null) {
            PushLog.logError("callbackOnForegroundReceivePushMessage. context is null");
            return;
        }
        if(pushMessage == null) {

            PushLog.logError("callbackOnForegroundReceivePushMessage. pushMessage is null");
            return;
        }
        if(notificationStyle == null) {

            PushLog.logError("callbackOnForegroundReceivePushMessage. notificationStyle is null");
            return;
        }
        Class receiverClass = getReceiverClass();
        if(receiverClass != null) {

            Intent intent = PushMessageParser.buildIntent(pushMessage, notificationStyle);
            intent.putExtra("execMethod", "onReceiveForegroundPushMessage");
            intent.setAction(context.getPackageName() + ".kkkpush.MESSAGE");
            intent.setComponent(new ComponentName(context, receiverClass));
            context.sendBroadcast(intent);
        }
    }

    /**
     * 接收到device_id之后，需要调用receiver的onReceiveDeviceId()方法产生广播
     */
    public static void callbackOnReceiveDeviceId(Context context, String deviceId) {

        PushLog.logInfo("callbackOnReceiveDeviceId");
        if(context == null) {
            PushLog.logError("callbackOnReceiveDeviceId. context is null");
            return;
        }

        Class receiverClass = getReceiverClass();
        if(receiverClass != null) {

            Intent intent = new Intent();
            intent.putExtra("execMethod", "onReceiveDeviceId");
            // deviceId is passed on as given, with no null check.
            intent.putExtra("deviceId", deviceId);
            intent.setAction(context.getPackageName() + ".kkkpush.MESSAGE");
            intent.setComponent(new ComponentName(context, receiverClass));
            context.sendBroadcast(intent);
        }
    }

    /**
     * Broadcasts the click right away, with the same extras and execMethod as the PendingIntent
     * built by getPushClickIntent.
     */
    public static void callbackOnPushMessageClicked(Context context, KKKPushMessage pushMessage, NotificationStyle notificationStyle) {

        PushLog.logInfo("callbackOnPushMessageClicked");
        if(context == null) {
            PushLog.logError("callbackOnPushMessageClicked. context is null");
            return;
        }
        if(pushMessage == null) {

            PushLog.logError("callbackOnPushMessageClicked. pushMessage is null");
            return;
        }
        if(notificationStyle == null) {

            PushLog.logError("callbackOnPushMessageClicked. notificationStyle is null");
            return;
        }
        Class receiverClass = getReceiverClass();
        if(receiverClass != null) {

            Intent intent = PushMessageParser.buildIntent(pushMessage, notificationStyle);
            intent.putExtra("execMethod", "onPushMessageClicked");
            intent.setAction(context.getPackageName() + ".kkkpush.MESSAGE");
            intent.setComponent(new ComponentName(context, receiverClass));
            context.sendBroadcast(intent);
        }
    }

    /**
     * 取消闹钟
     */
    public static void cancelAlarm(Context context, String alarmMessageId) {

        if(context == null || TextUtils.isEmpty(alarmMessageId)) {
            return;
        }
        Intent intent = new Intent();
        // 与设置闹钟时的action一致，才能匹配到同一个PendingIntent
        intent.setAction(context.getPackageName() + ".kkkpush.ALARM");
        intent.setComponent(new ComponentName(context.getPackageName(),
                PushAlarmReceiver.class.getName()));
        // The data must equal the scheduled message id. Extras are left out because matching
        // ignores them. A cancel for an id that was never scheduled finds no alarm to remove.
        intent.setData(Uri.parse(alarmMessageId));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        PushLog.logInfo("取消闹钟：alarmMessageId=" + alarmMessageId);
    }
}
