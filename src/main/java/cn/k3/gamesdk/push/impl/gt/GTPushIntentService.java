/*
 * Receives callbacks from the Getui SDK's intent service and turns them into push-layer actions.
 * Most callbacks only log. The client id is handed to PushManager2 for registration. Pass-through
 * messages are acknowledged to the SDK, parsed into a message and a notification style, optionally
 * reported, and then delivered either as a callback to a foreground app or as a status-bar
 * notification when the app is in the background.
 */
package cn.k3.gamesdk.push.impl.gt;

import android.content.Context;

import cn.k3.gamesdk.push.entity.KKKPushMessage;
import cn.k3.gamesdk.push.entity.NotificationStyle;
import cn.k3.gamesdk.push.impl.PushManager2;
import cn.k3.gamesdk.push.util.NotificationHelper;
import cn.k3.gamesdk.push.util.PushBroadcastHelper;
import cn.k3.gamesdk.push.util.PushLog;
import cn.k3.gamesdk.push.util.PushMessageParser;
import cn.k3.gamesdk.push.util.PushUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 个推服务类
 */

public class GTPushIntentService extends GTIntentService {
    private static int cnt;

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        PushLog.logVerbose("onNotificationMessageArrived 进程ID=" + android.os.Process.myPid());
        PushLog.logVerbose("onNotificationMessageArrived -> GT_Appid = " + msg.getAppid()
                + "\nGT_Taskid = " + msg.getTaskId()
                + "\nGT_Messageid = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\nGT_Token = " + msg.getClientId()
                + "\nGT_Title = " + msg.getTitle()
                + "\nGT_Content = " + msg.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        PushLog.logVerbose("onNotificationMessageClicked 进程ID=" + android.os.Process.myPid());
        PushLog.logVerbose("onNotificationMessageClicked -> GT_Appid = " + msg.getAppid()
                + "\nGT_TaskId = " + msg.getTaskId()
                + "\nGT_MessageId = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\nGT_Token = " + msg.getClientId()
                + "\nGT_Title = " + msg.getTitle()
                + "\nGT_Content = " + msg.getContent());
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        PushLog.logDetail("onReceiveServicePid -> " + pid + "（推送进程启动成功）");
    }

    /**
     * Each client id the SDK delivers is passed on to PushManager2.register together with the
     * context, so registration follows whatever id the SDK issues.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        PushLog.logVerbose("onReceiveClientId -> clientid = " + clientid);

        PushManager2.getInstance().register(context, clientid);
    }

    /**
     * 接收透传消息
     */
    @Override
    public void onReceiveMessageData(final Context context, GTTransmitMessage msg) {
        PushLog.logVerbose("onReceiveMessageData 进程ID=" + android.os.Process.myPid());
        // Feedback to the SDK is sent before any parsing, so the message is acknowledged even when
        // its payload is null or unparsable; the result only feeds the log line below.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, msg.getTaskId(), msg.getMessageId(), 90001);
        PushLog.logVerbose("call sendFeedbackMessage = " + (result ? "success" : "failed"));

        PushLog.logVerbose("onReceiveMessageData -> GT_AppId = " + msg.getAppid()
                + "\nGT_TaskId = " + msg.getTaskId()
                + "\nGT_MessageId = " + msg.getMessageId()
                + "\npkg = " + msg.getPkgName()
                + "\nGT_Token = " + msg.getClientId());
        byte[] payload = msg.getPayload();

        if (payload == null) {
            PushLog.logVerbose("onReceiveMessageData -> GT_Payload = null");
        } else {
            // Decodes the bytes with the platform default charset, as the one-argument String
            // constructor does.
            String data = new String(payload);
            PushLog.logVerbose("onReceiveMessageData -> GT_Payload = " + data);

            Object[] objs = PushMessageParser.parseMessage(context, data);
            // Any parser result other than a two-element array is dropped silently; element 0 is
            // cast to the message and element 1 to its style, so the parser must keep that order.
            if (objs != null && objs.length == 2) {
                KKKPushMessage pushMessage = (KKKPushMessage) objs[0];
                NotificationStyle style = (NotificationStyle) objs[1];
                // Receipt type 2 triggers reportEvent with the message's task id and event code 3,
                // before the message is delivered.
                if (style.getReceiptType() == 2) {
                    // 上报
                    PushManager2.getInstance().reportEvent(context, pushMessage.getTaskId(), 3);
                }

                // Delivery depends on foreground state when the message arrives: in the foreground
                // the app gets a broadcast callback and no notification is posted; otherwise
                // NotificationHelper posts one.
                if (PushUtils.isAppInForeground(context)) {
                    // 应用前台-回调
                    PushBroadcastHelper.callbackOnForegroundReceivePushMessage(context, pushMessage, style);
                } else {
                    // 应用后台-发送通知栏
                    new NotificationHelper().sendPushNotification(context, pushMessage, style);
                }
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        PushLog.logVerbose("onReceiveOnlineState -> " + (online ? "设备在线" : "设备离线"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        PushLog.logVerbose("onReceiveCommandResult -> " + cmdMessage);
    }

}
