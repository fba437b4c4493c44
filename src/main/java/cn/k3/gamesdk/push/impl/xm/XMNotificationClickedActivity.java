/*
 * Handles a notification click that arrives as an intent whose data URI carries the push payload
 * in its "data" query parameter. A missing intent, URI or parameter, or a parse result that isn't
 * exactly two objects, closes the activity at once. A parsed message then, in order, may trigger a
 * click report, is handed to the click broadcast callback, and may open its click URL. The
 * activity shows no UI of its own and finishes after dispatching.
 */
package cn.k3.gamesdk.push.impl.xm;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.k3.gamesdk.push.entity.KKKPushMessage;
import cn.k3.gamesdk.push.entity.NotificationStyle;
import cn.k3.gamesdk.push.impl.PushManager2;
import cn.k3.gamesdk.push.util.PushBroadcastHelper;
import cn.k3.gamesdk.push.util.PushMessageParser;
import cn.k3.gamesdk.push.util.PushUtils;

public class XMNotificationClickedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v("KKKGamePush", "XMNotificationClickedActivity onCreate");

        if (getIntent() == null){
            Log.v("KKKGamePush", "XMNotificationClickedActivity onCreate -> intent = null");
            finish();
            return;
        }

        if (getIntent().getData() == null){
            Log.v("KKKGamePush", "XMNotificationClickedActivity onCreate -> intent.data = null");
            finish();
            return;
        }

        // The payload is read from the URI query string, not from intent extras, so a launch
        // without a "data" parameter ends at the empty check.
        String message = getIntent().getData().getQueryParameter("data");
        if (TextUtils.isEmpty(message)){
            Log.v("KKKGamePush", "XMNotificationClickedActivity onCreate -> 参数data为空");
            finish();
            return;
        }

        Log.v("KKKGamePush", "XMNotificationClickedActivity onCreate -> 参数data = " + message);

        // parseMessage is expected to return a KKKPushMessage followed by a NotificationStyle, and
        // the casts below rely on that order.
        Object[] objects = PushMessageParser.parseMessage(this, message);
        if (objects == null || objects.length != 2){
            Log.v("KKKGamePush", "XMNotificationClickedActivity onCreate -> getKKKPushMessageFormJsonData返回为空");
            finish();
            return;
        }

        KKKPushMessage kkkPushMessage = (KKKPushMessage) objects[0];
        NotificationStyle notiStyle = (NotificationStyle) objects[1];

        // Only receipt type 2 sends the report, with event code 4; every other type goes straight
        // to the callback.
        if (notiStyle.getReceiptType() == 2){
            //当通知被点击的时候，上报点击状态
            PushManager2.getInstance().reportEvent(this, kkkPushMessage.getTaskId(), 4);
        }

        PushBroadcastHelper.callbackOnPushMessageClicked( this, kkkPushMessage, notiStyle);

        // Click type 1 treats the URL as a deep link and 2 as an ordinary URL; any other value
        // opens nothing.
        if (notiStyle.getClickType() == 1){
            PushUtils.openDeepLink( this, notiStyle.getClickUrl());
        } else if (notiStyle.getClickType() == 2){
            PushUtils.openUrl( this, notiStyle.getClickUrl());
        }

        finish();
    }
}
