/*
 * Handles a tap on a Huawei push notification. It reads the JSON payload from the data query
 * parameter of the launching intent's URI and parses it with PushMessageParser into a message and
 * its notification style. It may then report the click, notifies the app through a broadcast
 * callback, and opens the configured deep link or web URL. The activity shows no UI and finishes
 * on every path, including missing or unparseable data.
 */
package cn.k3.gamesdk.push.impl.hw;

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

public class HWNotificationClickedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("KKKGamePush","HWNotificationClickedActivity onCreate");
        if(getIntent() == null){
            Log.v("KKKGamePush","HWNotificationClickedActivity onCreate -> intent = null");
            finish();
            return;
        }
        // The payload travels in the URI, not in extras, so an intent without data has nothing to
        // parse.
        if (getIntent().getData() == null) {
            Log.v("KKKGamePush","HWNotificationClickedActivity onCreate -> intent.data = null");
            finish();
            return;
        }
        String jsonData = getIntent().getData().getQueryParameter("data");
        if (TextUtils.isEmpty(jsonData)) {
            Log.v("KKKGamePush","HWNotificationClickedActivity onCreate -> 参数data为空");
            finish();
            return;
        }
        Log.v("KKKGamePush","HWNotificationClickedActivity onCreate -> 参数data = "+jsonData);
        Object[] objs = PushMessageParser.parseMessage(this, jsonData);
        // The parser must return exactly the message and the style, in that order; any other
        // result counts as a failed parse and the activity just finishes.
        if (objs != null && objs.length == 2) {
            KKKPushMessage kkkPushMessage = (KKKPushMessage) objs[0];
            NotificationStyle notificationStyle = (NotificationStyle) objs[1];
            // 1.上报点击事件
            if(notificationStyle.getReceiptType() == 2){
                // The click is reported only when the style's receipt type is 2; the callback and
                // navigation below run either way.
                PushManager2.getInstance().reportEvent(this, kkkPushMessage.getTaskId(), 4);
            }
            // 2.业务端通知点击
            PushBroadcastHelper.callbackOnPushMessageClicked(this, kkkPushMessage, notificationStyle);
          // 3.打开跳转界面
            if (notificationStyle.getClickType() == 1) {
                PushUtils.openDeepLink(this, notificationStyle.getClickUrl());
            } else if (notificationStyle.getClickType() == 2) {
                PushUtils.openUrl(this, notificationStyle.getClickUrl());
            }
            finish();
        } else {
            Log.v("KKKGamePush","HWNotificationClickedActivity onCreate -> getKKKPushMessageFormJsonData为空");
            finish();
        }
    }
}
