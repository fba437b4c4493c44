/*
 * Builds and posts status-bar notifications for push and alarm messages. Both public entry points
 * pick a random notification id and get a click PendingIntent from PushBroadcastHelper under that
 * id. They then pass a NotificationStyle to showNotification, which maps its notify type to sound,
 * vibration and light switches and picks a platform or support-library builder by API level. On
 * Android 8.0 and later, the platform path also creates a notification channel whose id is the
 * package name plus the notify type. The NotificationManager is fetched once and cached.
 */
package cn.k3.gamesdk.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import cn.k3.gamesdk.push.entity.KKKAlarmMessage;
import cn.k3.gamesdk.push.entity.KKKPushMessage;
import cn.k3.gamesdk.push.entity.NotificationStyle;

import java.util.Random;

/**
 * 通知栏消息
 */
public class NotificationHelper {

    /**
     * Cached by getNotificationManager on first use, so read it through that method.
     */
    private NotificationManager notificationManager;

    /**
     * 创建Notification构造器
     */
    private Notification.Builder createBuilder(Context context, String channelId, String channelName,
                                               String rawSmallIcon, boolean enableSound, boolean enableVibrate, boolean enableLights) {
        // Returns a builder with the small icon, channel and alert settings applied; the caller
        // adds the title, text and click intent. On API 26 and later the alert switches go into
        // the channel, and below that they go on the builder itself.
        Notification.Builder builder = new Notification.Builder(context).setWhen(System.currentTimeMillis()).setAutoCancel(true);

        int drawableId = 0;
        // A raw resource named rawSmallIcon is tried first. getIdentifier returns 0 when no such
        // resource exists, and the application icon is then used instead.
        if (!TextUtils.isEmpty(rawSmallIcon)) {
            drawableId = ReflectUtils.getResourceId(context, rawSmallIcon, "raw");
        }
        if (drawableId != 0) {
            builder.setSmallIcon(drawableId);
        } else {
            try {
                builder.setSmallIcon(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each notify type has its own channel id. The system keeps a channel's sound, vibration
        // and light settings once the channel exists, so separate ids let these settings differ
        // per type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setBypassDnd(true);// 可否绕过，请勿打扰模式
            channel.canBypassDnd();//可否绕过，请勿打扰模式
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
            channel.shouldShowLights();//是否会有灯光
            channel.enableLights(true);
            channel.canShowBadge();
            channel.getAudioAttributes();
            channel.getGroup();
            if(enableSound) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);//设置音频

                // The channel built above always has default importance; the one the user may have
                // turned off is the one already stored under this id.
                NotificationChannel storedChannel = getNotificationManager(context).getNotificationChannel(channelId);
                // IMPORTANCE_NONE means the user turned this channel off. The channel settings
                // screen is then opened as a new task, which a non-Activity context needs, and a
                // toast asks the user to turn notifications back on. This check runs only when
                // sound is enabled.
                if (storedChannel != null && storedChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    Intent intentSetting = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentSetting.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    intentSetting.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
                    context.startActivity(intentSetting);
                    Toast.makeText(context, "请手动将通知打开", Toast.LENGTH_SHORT).show();//这里 ，做了友善提示
                }
                // The enableVibrate block below sets vibration again, so enableVibrate alone
                // decides the channel's final vibration, whatever is set in this branch.
                channel.enableVibration(true);//是否会震动
                channel.setVibrationPattern(new long[]{0, 500, 500, 500});//震动的通知时长
            } else {
                channel.setSound(null, null);
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
            }
            if (enableVibrate) {
                channel.enableVibration(true);//是否会震动
                channel.setVibrationPattern(new long[]{0, 500, 500, 500});//震动的通知时长
            } else {
                channel.enableVibration(false);
                channel.setVibrationPattern(null);
            }
            if (enableLights) {
                channel.setLightColor(Color.GREEN);//绿灯
                channel.enableLights(true);//是否会闪光
            } else {
                channel.enableLights(false);
            }
            getNotificationManager(context).createNotificationChannel(channel);
        } else {
            if (enableSound) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else {
                builder.setSound(null);
            }
            if (enableVibrate) {
                // The pattern alternates off and on times in milliseconds: start at once, vibrate
                // 500, pause 500, vibrate 500.
                builder.setVibrate(new long[]{0, 500, 500, 500});
            } else {
                builder.setVibrate(null);
            }
            if (enableLights) {
                // Green light, 3000 ms on and 3000 ms off; showNotification later sets ledOnMS and
                // ledOffMS on the built notification to 1000 each.
                builder.setLights(Color.GREEN, 3000, 3000);
            }
        }

        return builder;
    }

    private NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private NotificationCompat.Builder createCompatBuilder(Context context, String rawSmallIcon,
                                                           boolean enableSound, boolean enableVibrate,
                                                           boolean enableLights) {
        // Support-library version of createBuilder, used below API 16. It has no channel step, and
        // it sets a green light of 1000 ms on and 1000 ms off even when enableLights is false.
        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setLights(Color.GREEN, 1000, 1000);

        int drawableId = 0;
        if (!TextUtils.isEmpty(rawSmallIcon)) {
            drawableId = ReflectUtils.getResourceId(context, rawSmallIcon, "raw");
        }
        if (drawableId != 0) {
            compatBuilder.setSmallIcon(drawableId);
        } else {
            try {
                compatBuilder.setSmallIcon(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (enableSound) {
            compatBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } else {
            compatBuilder.setSound(null);
        }

        if (enableVibrate) {
            compatBuilder.setVibrate(new long[]{0, 500, 500, 500});
        } else {
            compatBuilder.setVibrate(null);
        }

        if (enableLights) {
            compatBuilder.setLights(Color.GREEN, 1000, 1000);
        }
        return compatBuilder;
    }

    /**
     * Posts under notifyId, so a later post with the same id replaces the earlier notification.
     */
    private void showNotification(Context context, PendingIntent pendingIntent, NotificationStyle notificationStyle, int notifyId) {
        Notification notification = null;

        if(context == null) {
            return;
        }

        // Notify type 0 turns on sound, vibration and light, 1 only sound, 2 only vibration, and 3
        // only light; any other value leaves all three off.
        boolean enableSound = false, enableVibrate = false, enableLights = false;

        if(notificationStyle.getNotifyType() == 0) {
            // 响铃、振动、呼吸灯
            enableSound = true;
            enableVibrate = true;
            enableLights = true;
        } else if(notificationStyle.getNotifyType() == 1) {

            // 仅响铃
            enableSound = true;
            enableVibrate = false;
            enableLights = false;
        } else if(notificationStyle.getNotifyType() == 2) {

            // 仅振动
            enableVibrate = true;
            enableSound = false;
            enableLights = false;
        } else if(notificationStyle.getNotifyType() == 3) {

            // 仅呼吸灯
            enableLights = true;
            enableVibrate = false;
            enableSound = false;
        }

        String rawSmallIcon = null;
        // Only icons of the form /raw/name are used. substring(5) drops the five characters of
        // /raw/, so /raw/push_icon gives push_icon. Any other value leaves rawSmallIcon null, and
        // the app icon is used.
        if(!TextUtils.isEmpty(notificationStyle.getIcon())
                && notificationStyle.getIcon().startsWith("/raw/")) {

            // icon的格式是：/raw/资源名
            rawSmallIcon = notificationStyle.getIcon().substring(5);
        }
        PushLog.logInfo("sendNotification -> rawSmallIcon=" + rawSmallIcon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The channel id is the package name with the notify type appended, so vibration-only
            // messages use the package name followed by 2.
            Notification.Builder builder = createBuilder(context, context.getPackageName() + notificationStyle.getNotifyType(), "推送消息", rawSmallIcon, enableSound, enableVibrate, enableLights);
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(notificationStyle.getTitle());
            builder.setContentText(notificationStyle.getBody());
            builder.setWhen(System.currentTimeMillis());
            // setShowWhen exists only from API 17.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                builder.setShowWhen(true);
            }
            notification = builder.build();
        } else {
            NotificationCompat.Builder compatBuilder = createCompatBuilder(context, rawSmallIcon, enableSound, enableVibrate, enableLights);
            compatBuilder.setContentIntent(pendingIntent);
            compatBuilder.setContentTitle(notificationStyle.getTitle());
            compatBuilder.setContentText(notificationStyle.getBody());
            compatBuilder.setWhen(System.currentTimeMillis());
            compatBuilder.setShowWhen(true);
            notification = compatBuilder.build();
        }

        // Assigning flags replaces any flags the builder set, which is why FLAG_AUTO_CANCEL is
        // given again here. When lights are on they are green, 1000 ms on and 1000 ms off.
        if (enableLights) {
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
            notification.ledARGB = Color.GREEN;
            notification.ledOnMS = 1000;
            notification.ledOffMS = 1000;
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        getNotificationManager(context).notify(notifyId, notification);
    }

    /**
     * 显示通知栏消息
     * @param alarmMessage 闹钟消息对象
     */
    public void sendAlarmNotification(Context context, KKKAlarmMessage alarmMessage, int notifyType) {
        if(context == null || alarmMessage == null) {
            return;
        }
        PushLog.logInfo("sendNotification -> " + alarmMessage.toString() + "  notifyType=" + notifyType);
        // nextInt can return any int, negatives included. The same value is both the notification
        // id and the PendingIntent request code, so two messages that draw the same number share
        // one notification slot.
        int notifyId = new Random().nextInt();

        // 根据消息字段封装一个点击消息之后要启动的广播
        PendingIntent pendingIntent = PushBroadcastHelper.getAlarmClickIntent(
                context, alarmMessage, notifyId);
        // pendingIntent is null when the receiver class cannot be loaded, and tapping the
        // notification then starts nothing. Alarm messages set no icon, so the app icon is used.
        NotificationStyle notificationStyle = new NotificationStyle();
        notificationStyle.setTitle(alarmMessage.getTitle());
        notificationStyle.setBody(alarmMessage.getContent());
        notificationStyle.setNotifyType(notifyType);

        showNotification(context, pendingIntent, notificationStyle, notifyId);
    }

    /**
     * 显示通知栏消息
     * @param pushMessage 消息推送对象
     * @param notificationStyle 通知样式
     */
    public void sendPushNotification(Context context, KKKPushMessage pushMessage, NotificationStyle notificationStyle) {

        // Any null argument makes this a no-op; notificationStyle supplies the title, body, icon
        // and alert type.
        if(context == null || pushMessage == null || notificationStyle == null) {
            return;
        }

        PushLog.logInfo("sendNotification -> " + pushMessage.toString() + " " + notificationStyle.toString());
        int notifyId = new Random().nextInt();

        // 根据消息字段封装一个点击消息之后要启动的广播
        PendingIntent pendingIntent = PushBroadcastHelper.getPushClickIntent(
                context, pushMessage, notificationStyle, notifyId);

        showNotification(context, pendingIntent, notificationStyle, notifyId);
    }

}
