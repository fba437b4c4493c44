/*
 * Single entry point of the push SDK: it picks one vendor push channel by device brand, starts it,
 * and forwards the public calls (tags, alarms, privacy consent) to the network API or broadcast
 * helper after checking arguments. initApplication must come first, because it stores the
 * Application, resolves and caches the channel type, and creates the channel that init and
 * setPrivacyAgree later forward to. Two ids are tracked: the channel's own id, handed in through
 * register, and the server-assigned deviceId returned by the register request. Each is cached in a
 * field and persisted to preferences, and tag operations need the server deviceId before they can
 * run.
 */
package cn.k3.gamesdk.push.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.k3.gamesdk.push.IKKKPush;
import cn.k3.gamesdk.push.KKKPushCallback;
import cn.k3.gamesdk.push.KKKPushSdk;
import cn.k3.gamesdk.push.entity.KKKAlarmMessage;
import cn.k3.gamesdk.push.impl.gt.GTPushChannel;
import cn.k3.gamesdk.push.impl.hw.HuaweiPushChannel;
import cn.k3.gamesdk.push.impl.oppo.OppoPushChannel;
import cn.k3.gamesdk.push.impl.xm.XMPushChannel;
import cn.k3.gamesdk.push.network.DeviceIdCallback;
import cn.k3.gamesdk.push.network.PushApi;
import cn.k3.gamesdk.push.util.ActivityLifecycleDispatcher;
import cn.k3.gamesdk.push.util.PushBroadcastHelper;
import cn.k3.gamesdk.push.util.PushLog;
import cn.k3.gamesdk.push.util.PushUtils;

import java.util.Calendar;
import java.util.List;

public class PushManager2 implements IKKKPush {
    /**
     * Created lazily on the first getInstance call, with no locking, and kept for the rest of the
     * process.
     */
    private static PushManager2 instance = null;
    private Application application;
    /**
     * Cached result of resolveChannelType. Once non-empty it is never recomputed.
     */
    private String channelType = null;
    private String deviceId;
    private IPushChannel channel;
    private String channelDeviceId;

    private PushManager2() {
    }

    public static PushManager2 getInstance() {
        if (instance == null) {
            instance = new PushManager2();
        }
        return instance;
    }

    /**
     * 确定推送渠道
     *
     * @return 渠道类型
     */
    public String resolveChannelType(Context context) {
        // The first resolved value wins for the lifetime of the instance, whatever context later
        // calls pass.
        if (!TextUtils.isEmpty(channelType)) {
            return channelType;
        }
        PushLog.logVerbose("手机品牌：" + Build.BRAND);
        // Brand matching ignores case and surrounding spaces; for example, "Honor " becomes HONOR
        // and takes the Huawei branch. A vendor channel is chosen only when its availability check
        // passes, and otherwise the result is getui.
        switch (Build.BRAND.trim().toUpperCase()) {
            case "HUAWEI":
            case "HONOR":
                channelType = HuaweiPushChannel.isAvailable(context) ? "huawei" : "getui";
                break;
            case "XIAOMI":
                channelType = XMPushChannel.isXiaomiPushAvailable(context) ? "xiaomi" : "getui";
                break;
            case "OPPO":
                channelType = OppoPushChannel.isAvailable(context) ? "oppo" : "getui";
                break;
            default:
                break;
        }
        // Brands outside the switch leave channelType empty and fall back here, so this method
        // never returns an empty string.
        if (TextUtils.isEmpty(channelType)) {
            channelType = "getui";
        }
        return channelType;
    }

    public void register(Context context, String channelDeviceId) {
        long now = System.currentTimeMillis();
        String old = getChannelDeviceId(context);
        // Debounce, comparing against the id stored before this call. If the last register ran at
        // t=10000 ms, a call at t=11500 with the same id is dropped (1500 < 2000), while a
        // different id, or a call at t=12000, goes through. The timestamp is updated only when a
        // call proceeds, so repeated drops do not extend the window.
        if (now - PushUtils.getPreference(context, "lastRegisterTime", 0L) < 2000 &&
                TextUtils.equals(old, channelDeviceId)
        ) {
            //如果2秒内相同的cId重复调用则不处理
            return;
        }
        // The id is saved before the request, so reportEvent and the tag calls use the new id even
        // if no server reply arrives. An empty id is not saved, but the request is still sent.
        saveChannelDeviceId(context, channelDeviceId);
        PushUtils.setPreference(context, "lastRegisterTime", now);
        PushApi.register(context, resolveChannelType(context), channelDeviceId, new DeviceIdCallback() {
            @Override
            public void onDeviceIdReceived(String deviceId) {
                // saveDeviceId ignores an empty id, so an empty reply is still broadcast but not
                // cached.
                saveDeviceId(context, deviceId);
                PushBroadcastHelper.callbackOnReceiveDeviceId(context, deviceId);
            }
        });
    }

    public void reportEvent(Context context, String taskId, int eventType) {

        // Reports with whatever channel id is cached, which may be null if register has never run.
        PushApi.report(context, resolveChannelType(context), getChannelDeviceId(context), taskId, eventType);

    }

    public String getChannelType() {
        return channelType;
    }

    public String getChannelDeviceId(Context context) {
        // Checks the memory cache first, then preferences. With a null context and nothing cached,
        // it returns null without touching storage.
        if (!TextUtils.isEmpty(channelDeviceId)) {
            return channelDeviceId;
        }
        if (context != null) {
            channelDeviceId = PushUtils.getPreference(context, "channelDeviceId", null);
        }
        return channelDeviceId;
    }

    public void saveChannelDeviceId(Context context, String channelDeviceId) {
        // Empty ids are dropped, so an empty value can never overwrite a stored id.
        if (context == null || TextUtils.isEmpty(channelDeviceId)) return;
        this.channelDeviceId = channelDeviceId;
        PushUtils.setPreference(context, "channelDeviceId", channelDeviceId);
    }

    @Override
    public void bindTag(Context context, List<Integer> tags, KKKPushCallback callback) {
        PushLog.logDetail("调用接口：bindTag");
        if (context == null) {
            PushLog.logError("bindTag调用失败，参数activity不能为空");
            if (callback != null) {
                callback.finish(false, "绑定标签失败，参数tag不能为空");
            }
            return;
        }
        // Checks run in the order context, tags, then deviceId. Each failure logs, reports false
        // through the callback if one is given, and stops before any network call.
        if (tags == null || tags.size() <= 0) {
            PushLog.logError("bindTag调用失败，参数tags不能为空");
            if (callback != null) {
                callback.finish(false, "绑定标签失败，参数tags不能为空");
            }
            return;
        }
        // The server deviceId exists only after a register reply has been saved, so tags cannot be
        // bound before that.
        String deviceId = getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            PushLog.logError("bindTag调用失败，deviceId未生成");
            if (callback != null) {
                callback.finish(false, "绑定标签失败，deviceId未生成");
            }
            return;
        }
        PushApi.bindTag(context, resolveChannelType(context), getChannelDeviceId(context), deviceId, tags, callback);
    }

    public String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        if (context != null) {
            deviceId = PushUtils.getPreference(context, "deviceId", null);
        }
        return deviceId;
    }

    public void saveDeviceId(Context context, String deviceId) {
        if (context == null || TextUtils.isEmpty(deviceId)) return;
        this.deviceId = deviceId;
        PushUtils.setPreference(context, "deviceId", deviceId);
    }

    public boolean isPrivacyAgreed() {
        // setPrivacyAgree stores consent as the integer 1, and any other value, including the
        // default 0, means not agreed. The value is read through the application field, which only
        // initApplication sets.
        return PushUtils.getPreference(application, "privacyAgree", 0) == 1;
    }

    @Override
    public void cancelAlarm(Context context, String alarmMessageId) {
        PushLog.logDetail("调用接口：cancelAlarm");
        if (context == null) {
            PushLog.logError("cancelAlarm调用失败，参数context不能为空");
            return;
        }
        if (TextUtils.isEmpty(alarmMessageId)) {
            PushLog.logError("cancelAlarm调用失败，参数alarmMessageId不能为空");
            return;
        }
        PushBroadcastHelper.cancelAlarm(context, alarmMessageId);
    }

    @Override
    public void init(Activity activity) {

        PushLog.logDetail("调用接口：init");
        if (activity == null) {
            PushLog.logError("init调用失败，参数activity不能为空");
            return;
        }
        // channel is created only by initApplication, so calling init first does nothing beyond
        // the log line.
        if (channel != null) {
            channel.init(activity);
        }
    }

    @Override
    public void initApplication(Application application) {
        this.application = application;
        PushLog.logError(PushUtils.getSdkInfo(application));
        PushLog.logDetail("调用接口：initApplication");
        PushLog.logDetail("start initializing sdk");
        PushLog.logDetail("3k push sdk version = " + KKKPushSdk.VERSION);
        GTPushChannel.checkIntegration(application);
        // The dispatcher is hooked on the Application, so it sees every Activity started after
        // this point.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher.getInstance());
        //确定推送渠道
        channelType = resolveChannelType(application);
        // resolveChannelType only returns these four values, so a channel is created on every
        // call. Each call builds a new channel object and replaces the previous one.
        switch (channelType) {
            case "oppo":
                channel = new OppoPushChannel();
                break;
            case "xiaomi":
                channel = new XMPushChannel();
                break;
            case "huawei":
                channel = new HuaweiPushChannel();
                break;
            case "getui":
                channel = new GTPushChannel();
                break;
            default:
                break;
        }
        PushLog.logVerbose("推送渠道：" + channelType);
        if (channel != null) {
            channel.initApplication(application);
        }
    }

    @Override
    public void setAlarm(Context context, KKKAlarmMessage alarmMessage, Calendar triggerTime, boolean isRepeat, int notifyType) {
        PushLog.logDetail("调用接口：setAlarm");
        if (context == null) {
            PushLog.logError("setAlarm调用失败，参数context不能为空");
            return;
        }
        if (alarmMessage == null) {
            PushLog.logError("setAlarm调用失败，参数alarmMessage不能为空");
            return;
        }

        if (TextUtils.isEmpty(alarmMessage.getMessageId())) {
            PushLog.logError("setAlarm调用失败，参数alarmMessage->messageId不能为空");
            return;
        }
        if (triggerTime == null) {
            PushLog.logError("setAlarm调用失败，参数triggerTime不能为空");
            return;
        }

        // The trigger must not lie in the past; a time equal to the current millisecond still
        // passes.
        if (Calendar.getInstance().getTimeInMillis() > triggerTime.getTimeInMillis()) {
            PushLog.logError("setAlarm调用失败，参数triggerTime不能小于当前时间");
            return;
        }
        // notifyType is accepted only in the range 0 to 3 inclusive. For example, 4 or -1 is
        // rejected with a log and no alarm is scheduled.
        if (notifyType < 0 || notifyType > 3) {
            PushLog.logError("setAlarm调用失败，参数notifyType取值范围不能超过0-3");
            return;
        }
        PushBroadcastHelper.scheduleAlarm(context, alarmMessage, triggerTime, isRepeat, notifyType);
    }

    @Override
    public void setDebugMode(boolean enable) {
        // Only switches PushLog output; no channel or stored state changes.
        PushLog.setInfoEnabled(enable);
        PushLog.logDetail("调用接口：setDebugMode " + enable);
    }

    @Override
    public void setPrivacyAgree() {
        PushLog.logDetail("调用接口：setPrivacyAgree");
        // Consent can be recorded only after initApplication, because it is written through the
        // stored Application.
        if (application == null) {
            PushLog.logError("setPrivacyAgree调用失败，请先调用initApplication接口");
            return;
        }
        // The flag is persisted first, so isPrivacyAgreed reports true even when no channel
        // exists. It is then forwarded to the channel, if one was created.
        PushUtils.setPreference(application, "privacyAgree", 1);
        if (channel != null) {
            channel.setAgreePrivacy();
        }
    }

    @Override
    public void unbindTag(Context context, List<Integer> tags, KKKPushCallback callback) {
        PushLog.logDetail("调用接口：unbindTag");
        if (context == null) {
            PushLog.logError("unbindTag调用失败，参数activity不能为空");
            if (callback != null) {
                callback.finish(false, "解绑标签失败，参数tag不能为空");
            }
            return;
        }
        // Same check order and callback handling as bindTag; only the final API call differs.
        if (tags == null || tags.size() <= 0) {
            PushLog.logError("unbindTag调用失败，参数tags不能为空");
            if (callback != null) {
                callback.finish(false, "解绑标签失败，参数tags不能为空");
            }
            return;
        }
        String deviceId = getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            PushLog.logError("unbindTag调用失败，deviceId未生成");
            if (callback != null) {
                callback.finish(false, "解绑标签失败，deviceId未生成");
            }
            return;
        }
        PushApi.unbindTag(context, resolveChannelType(context), getChannelDeviceId(context), deviceId, tags, callback);
    }
}
