/*
 * Turns the JSON payload of a push into a KKKPushMessage and a NotificationStyle, and turns such a
 * pair back into intent extras. parseMessage is the entry point for raw data. buildIntent fills
 * every push-related intent in PushBroadcastHelper.
 */
package cn.k3.gamesdk.push.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.k3.gamesdk.push.entity.KKKPushMessage;
import cn.k3.gamesdk.push.entity.NotificationStyle;
import cn.k3.gamesdk.push.impl.PushManager2;

import org.json.JSONObject;

/**
 * 推送消息数据解析类
 */

public class PushMessageParser {

    /**
     * Either argument may be null, and its fields are then left out of the returned intent.
     */
    public static Intent buildIntent(KKKPushMessage pushMessage, NotificationStyle notificationStyle) {

        Intent intent = new Intent();
        if(pushMessage != null) {
            pushMessage.toIntent(intent);
        }
        if(notificationStyle != null) {
            notificationStyle.toIntent(intent);
        }
        return intent;
    }

    /**
     * Returns a two-element array with the KKKPushMessage at index 0 and the NotificationStyle at
     * index 1. It returns null when dataJson is empty or when any step throws.
     */
    public static Object[] parseMessage(Context context, String dataJson) {

        try {

            if(TextUtils.isEmpty(dataJson)) {

                return null;
            }
            JSONObject dataJsob = new JSONObject(dataJson);
            String taskId = dataJsob.optString("task_id");
            String title = dataJsob.optString("title");
            String body = dataJsob.optString("body");
            String bigText = dataJsob.optString("big_text");
            String payload = dataJsob.optString("payload");
            // notify_type and receipt_type are required: getInt throws when either is missing or
            // cannot be read as a number, and the catch below turns that into a null result. The
            // text fields use optString, which does not throw when a key is missing.
            int notifyType = dataJsob.getInt("notify_type");
            int receiptType = dataJsob.getInt("receipt_type");

            // extra is optional; without it the click type stays 0, and the click URL and icon
            // stay null.
            JSONObject extraJsob = dataJsob.optJSONObject("extra");
            int clickType = 0;
            String clickUrl = null;
            String icon = null;
            if(extraJsob != null) {
                clickType = extraJsob.optInt("click_type");
                clickUrl = extraJsob.optString("click_url");
                icon = extraJsob.optString("icon");
            }

            // The message carries this device's id and the app id read from the manifest meta-data
            // KKK_PUSH_APPID.
            String deviceId = PushManager2.getInstance().getDeviceId(context);
            String appId = PushUtils.getMetaData(context, "KKK_PUSH_APPID");

            KKKPushMessage pushMessage = new KKKPushMessage();
            pushMessage.setAppId(appId);
            pushMessage.setPackageName(context.getPackageName());
            pushMessage.setDeviceId(deviceId);
            pushMessage.setTaskId(taskId);
            pushMessage.setTitle(title);
            pushMessage.setContent(body);
            pushMessage.setPayload(payload);

            NotificationStyle notificationStyle = new NotificationStyle();
            notificationStyle.setTitle(title);
            notificationStyle.setBody(body);
            notificationStyle.setBigText(bigText);
            notificationStyle.setNotifyType(notifyType);
            notificationStyle.setReceiptType(receiptType);
            notificationStyle.setClickType(clickType);
            notificationStyle.setClickUrl(clickUrl);
            notificationStyle.setIcon(icon);
            notificationStyle.setPackageName(context.getPackageName());
            return new Object[] {pushMessage, notificationStyle};
        } catch(Exception e) {

            PushLog.logError("parse data failed. errMsg=" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }
}
