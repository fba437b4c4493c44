/*
 * Connects the app to the OPPO (HeyTap) push service. isAvailable gates the channel on the HeyTap
 * classes and on an app key, app secret and enable flag in manifest meta-data. initApplication
 * stores the Application, initialises the SDK and registers with the key and secret. The SDK
 * answers through the shared callback, which caches the register id and passes it to
 * PushManager2.register. init, called with an Activity, only watches that activity's lifecycle so
 * it can request notification permission shortly after each resume.
 */
package cn.k3.gamesdk.push.impl.oppo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.k3.gamesdk.push.impl.IPushChannel;
import cn.k3.gamesdk.push.impl.PushManager2;
import cn.k3.gamesdk.push.util.ActivityLifecycleCallback;
import cn.k3.gamesdk.push.util.ActivityLifecycleDispatcher;
import cn.k3.gamesdk.push.util.PushLog;
import cn.k3.gamesdk.push.util.PushUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.ArrayList;

/**
 * OPPO推送通道
 */
public class OppoPushChannel implements IPushChannel {

    /**
     * Set in initApplication before register is called, so it is non-null whenever the register
     * callback uses it.
     */
    private Application application;
    /**
     * Holds the id from the last successful registration.
     */
    private String registerId;

    /**
     * Follows the same gating pattern as the Huawei channel: missing classes, a missing or empty
     * key or secret, or an enable flag that is not a Boolean true all give false. A manifest with
     * no meta-data throws inside the try and also gives false.
     */
    public static boolean isAvailable(Context ctx) {
        try {
            Class.forName("com.heytap.msp.push.HeytapPushManager");
            Class.forName("com.heytap.msp.push.service.DataMessageCallbackService");
            Class.forName("com.heytap.msp.push.service.CompatibleDataMessageCallbackService");
            Class.forName("com.heytap.msp.push.callback.ICallBackResultService");
            Class.forName("com.heytap.msp.push.mode.DataMessage");
        } catch (ClassNotFoundException e) {
            PushLog.logVerbose("OppoPushChannelImpl check -> 无OPPO推送代码");
            return false;
        }
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundleInfo = appInfo.metaData;
            Object pushOPPOAppKey = bundleInfo.get("PUSH_OPPO_APP_KEY");
            if (pushOPPOAppKey == null) {
                PushLog.logVerbose("OppoPushChannelImpl check -> 无OPPO推送配置PUSH_OPPO_APP_KEY");
                return false;
            }
            // A non-String key, for example a number the manifest parsed as an Integer, skips the
            // emptiness check and is accepted.
            if (pushOPPOAppKey instanceof String) {
                String appKey = (String) pushOPPOAppKey;
                if (TextUtils.isEmpty(appKey)) {
                    PushLog.logVerbose("OppoPushChannelImpl check -> OPPO推送配置PUSH_OPPO_APP_KEY值为空");
                    return false;
                }
            }
            Object pushOPPOAppSecretKey = bundleInfo.get("PUSH_OPPO_APP_SECRET");
            if (pushOPPOAppSecretKey == null) {
                PushLog.logVerbose("OppoPushChannelImpl check -> 无OPPO推送配置PUSH_OPPO_APP_SECRET");
                return false;
            }
            if (pushOPPOAppSecretKey instanceof String) {
                String appSecret = (String) pushOPPOAppSecretKey;
                if (TextUtils.isEmpty(appSecret)) {
                    PushLog.logVerbose("OppoPushChannelImpl check -> OPPO推送配置PUSH_OPPO_APP_SECRET值为空");
                    return false;
                }
            }
            Object pushOPPOEnableObj = bundleInfo.get("PUSH_OPPO_ENABLE");
            if (pushOPPOEnableObj == null) {
                PushLog.logVerbose("OppoPushChannelImpl check -> 无OPPO推送配置PUSH_OPPO_ENABLE");
                return false;
            }
            boolean pushEnable = false;
            // A String "true" does not count; only an actual Boolean can enable the channel.
            if (pushOPPOEnableObj instanceof Boolean) {
                pushEnable = (Boolean) pushOPPOEnableObj;
            }
            if (!pushEnable) {
                PushLog.logVerbose("OppoPushChannelImpl check -> OPPO推送配置PUSH_OPPO_ENABLE != true");
                return false;
            }
        } catch (Exception e) {
            PushLog.logVerbose("OppoPushChannelImpl check -> OPPO推送配置检查异常");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One callback is shared by every request made through HeytapPushManager.register; every
     * method except onRegister only logs.
     */
    private ICallBackResultService callback = new ICallBackResultService() {

        @Override
        public void onRegister(int responseCode, String registerId) {
            // Code 0 means success; any other code logs the second argument as the error text and
            // asks the SDK for the register id again with getRegister.
            if (responseCode == 0) {
                OppoPushChannel.this.registerId = registerId;
                PushLog.logDebug("OPPO注册成功，registerId:" + registerId);
                // An empty id is cached but not passed on to PushManager2.
                if (!TextUtils.isEmpty(registerId)) {
                    PushManager2.getInstance().register(application, registerId);
                }
            } else {
                PushLog.logDebug("OPPO注册失败，code=" + responseCode + ",msg=" + registerId);
                HeytapPushManager.getRegister();
            }
        }

        @Override
        public void onUnRegister(int responseCode) {
            if (responseCode == 0) {
                PushLog.logDebug("注销成功, code=" + responseCode);
            } else {
                PushLog.logDebug("注销失败, code=" + responseCode);
            }
        }

        @Override
        public void onSetPushTime(int responseCode, String pushTime) {
            PushLog.logDebug("SetPushTime, code=" + responseCode + ",result:" + pushTime);
        }

        @Override
        public void onGetPushStatus(final int responseCode, int status) {
            // Both the response code and the status must be 0 for the state to be logged as
            // normal.
            if (responseCode == 0 && status == 0) {
                PushLog.logDebug("Push状态正常, code=" + responseCode + ",status=" + status);
            } else {
                PushLog.logDebug("Push状态错误, code=" + responseCode + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(final int responseCode, final int status) {
            if (responseCode == 0 && status == 0) {
                PushLog.logDebug("通知状态正常, code=" + responseCode + ",status=" + status);
            } else {
                PushLog.logDebug("通知状态错误, code=" + responseCode + ",status=" + status);
            }
        }
    };

    @Override
    public String getChannelVersion(Context context) {
        // Reports the HeyTap SDK's own version rather than a fixed string.
        return HeytapPushManager.getSDKVersion();
    }

    @Override
    public ArrayList<String> getDangerousPermissions() {
        // Returns null rather than an empty list, so callers must handle null.
        return null;
    }

    @Override
    public void init(Activity activity) {
        try {
            // The no-argument Handler binds to the looper of the thread calling init, so the
            // permission request runs on that thread.
            final Handler handler = new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    if (msg.what == 111) {
                        HeytapPushManager.requestNotificationPermission();
                    }
                }
            };
            // The listener is registered under the activity's class name; apart from logging, only
            // onActivityResumed does any work.
            ActivityLifecycleDispatcher.getInstance().registerListener(activity.getClass().getName(), new ActivityLifecycleCallback() {
                @Override
                public void onActivityDestroyed(Activity activity) {
                    PushLog.logVerbose("onActivityDestroyed " + activity.getClass().getName());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    PushLog.logVerbose("onActivityPaused " + activity.getClass().getName());
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Every resume schedules its own request 1000 ms later, so returning to the
                    // activity again and again triggers repeated permission requests.
                    PushLog.logVerbose("onActivityResumed " + activity.getClass().getName());
                    // 延迟请求通知权限
                    handler.sendEmptyMessageDelayed(111, 1000);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    PushLog.logVerbose("onActivitySaveInstanceState " + activity.getClass().getName());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    PushLog.logVerbose("onActivityStarted " + activity.getClass().getName());
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    PushLog.logVerbose("onActivityStopped " + activity.getClass().getName());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Application
     */
    @Override
    public void initApplication(Application application) {
        try {
            this.application = application;
            // 注册接口
            PushLog.logDebug("OPush推送服务SDK版本：" + HeytapPushManager.getSDKVersion());
            String appKey = PushUtils.getMetaData(application, "PUSH_OPPO_APP_KEY");
            String appSecret = PushUtils.getMetaData(application, "PUSH_OPPO_APP_SECRET");
            PushLog.logDebug("appKey=" + appKey + " appSecret=******");
            // init must run before register; an exception from either is printed and swallowed,
            // which leaves the channel unregistered and no callback arrives.
            HeytapPushManager.init(application, true);
            HeytapPushManager.register(application, appKey, appSecret, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAgreePrivacy() {
    }
}
