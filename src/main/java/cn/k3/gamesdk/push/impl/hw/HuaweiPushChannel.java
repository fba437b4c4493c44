/*
 * Connects the app to Huawei Mobile Services push. isAvailable decides whether the channel can be
 * used by probing for the HMS classes, the agconnect-services.json asset and two manifest
 * meta-data entries. initApplication points the AGConnect config at that asset and hands the
 * Application to HMS. init, called with an Activity, fetches the push token on a background
 * thread, passes a non-empty token to PushManager2.register, and turns push on. The other methods
 * report a fixed SDK version string and the storage permissions the channel asks for.
 */
package cn.k3.gamesdk.push.impl.hw;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.k3.gamesdk.push.impl.IPushChannel;
import cn.k3.gamesdk.push.impl.PushManager2;
import cn.k3.gamesdk.push.util.PushLog;
import cn.k3.gamesdk.push.util.PushUtils;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 华为推送通道
 */
public class HuaweiPushChannel implements IPushChannel {

    /**
     * getToken is a blocking HMS call, so it runs on a new thread; the result reaches the rest of
     * the SDK only through PushManager2.register, and an empty token or an ApiException ends the
     * thread after logging.
     */
    private void fetchToken(final Activity activity, final String appId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(activity).getToken(appId, "HCM");
                    PushLog.logVerbose("huawei get token:" + token);
                    if (!TextUtils.isEmpty(token)) {
                        PushManager2.getInstance().register(activity, token);
                    }
                } catch (ApiException e) {
                    PushLog.logError("huawei get token failed, " + e);
                }
            }
        }.start();
    }

    /**
     * turn push on or off
     */
    private void togglePush(Activity activity, boolean isOpen) {
        // Both branches are asynchronous: the result is only logged in the completion listener,
        // and nothing is retried or reported back to the caller.
        if (isOpen) {
            HmsMessaging.getInstance(activity).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        PushLog.logDebug("turnOnPush Complete");
                    } else {
                        PushLog.logDebug("turnOnPush failed: cause=" + task.getException().getMessage());
                    }
                }
            });
        } else {
            HmsMessaging.getInstance(activity).turnOffPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        PushLog.logDebug("turnOffPush Complete");
                    } else {
                        PushLog.logDebug("turnOffPush  failed: cause =" + task.getException().getMessage());
                    }
                }
            });
        }
    }

    /**
     * Returns false as soon as one check fails, in this order: the required HMS classes on the
     * classpath, the config asset, a PUSH_HUAWEI_APP_ID entry, and PUSH_HUAWEI_ENABLE set to
     * boolean true.
     */
    public static boolean isAvailable(Context ctx) {
        try {
            Class.forName("com.huawei.hms.aaid.HmsInstanceId");
            Class.forName("com.huawei.hms.push.HmsMessaging");
            Class.forName("com.huawei.hms.push.HmsMessageService");
            Class.forName("com.huawei.hms.push.RemoteMessage");
            Class.forName("com.huawei.hms.push.SendException");
            Class.forName("com.huawei.hms.common.ApiException");
        } catch (ClassNotFoundException e) {
            PushLog.logVerbose("HWPushChannelImpl check -> 无华为推送代码");
            return false;
        }
        if(!hasConfigFile(ctx)){
            PushLog.logVerbose("HWPushChannelImpl check -> 无华为agconnect-services.json文件不存在");
            return false;
        }
        try {
            // If the manifest has no meta-data at all, metaData is null and the get below throws;
            // the catch turns that into false.
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundleInfo = appInfo.metaData;
            Object pushHuaweiAppId = bundleInfo.get("PUSH_HUAWEI_APP_ID");
            if (pushHuaweiAppId == null) {
                PushLog.logVerbose("HWPushChannelImpl check -> 无华为推送配置PUSH_HUAWEI_APP_ID");
                return false;
            }
            // Only a String id is checked for emptiness; a non-String value, such as a number the
            // manifest parsed as an Integer, passes.
            if (pushHuaweiAppId instanceof  String){
                String appId = (String) pushHuaweiAppId;
                if(TextUtils.isEmpty(appId)){
                    PushLog.logVerbose("HWPushChannelImpl check -> 华为推送配置PUSH_HUAWEI_APP_ID值为空");
                    return false;
                }
            }
            Object pushHuaweiEnableObj= bundleInfo.get("PUSH_HUAWEI_ENABLE");
            if(pushHuaweiEnableObj == null){
                PushLog.logVerbose("HWPushChannelImpl check -> 无华为推送配置PUSH_HUAWEI_ENABLE");
                return false;
            }
            // The flag must be a real Boolean; a value of another type, e.g. the String "true",
            // leaves pushEnable false and the channel is rejected.
            boolean pushEnable = false;
            if(pushHuaweiEnableObj instanceof Boolean){
                pushEnable = (Boolean)pushHuaweiEnableObj;
            }
            if(!pushEnable){
                PushLog.logVerbose("HWPushChannelImpl check -> 华为推送配置PUSH_HUAWEI_ENABLE != true");
                return false;
            }
        } catch (Exception e) {
            PushLog.logVerbose("HWPushChannelImpl check -> 华为推送配置检查异常");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Looks only at the top level of the assets folder and needs an exact, case-sensitive name
     * match; an IOException while listing counts as no file.
     */
    private static boolean hasConfigFile(Context ctx) {
        AssetManager assetMan = ctx.getAssets();
        try {
            String[] fileNames = assetMan.list("");
            for (int i = 0; i < fileNames.length; i++) {
                if (fileNames[i].equals("agconnect-services.json")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getChannelVersion(Context context) {
        return "4.0.3.302";
    }

    @Override
    public ArrayList<String> getDangerousPermissions() {
        // A new list is built on every call, so callers may modify it.
        ArrayList<String> dangerousPermissions = new ArrayList<>();
        dangerousPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dangerousPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        return dangerousPermissions;
    }

    @Override
    public void init(final Activity activity) {
        // The id is read again from meta-data rather than reused from isAvailable, and is passed
        // straight to getToken.
        String appId = PushUtils.getMetaData(activity, "PUSH_HUAWEI_APP_ID");
        PushLog.logVerbose("PUSH_HUAWEI_APP_ID=" + appId);
        // fetchToken returns at once, so turnOnPush is issued without waiting for the token.
        fetchToken(activity, appId);
        togglePush(activity, true);
    }

    @Override
    public void initApplication(Application application) {
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(application);
        // The overlay supplies the same asset that hasConfigFile looks for; if opening it fails,
        // the supplier prints the error and returns null.
        config.overlayWith(new LazyInputStream(application) {
            @Override
            public InputStream get(Context context) {
                try {
                    return context.getAssets().open("agconnect-services.json");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
        HuaweiMobileServicesUtil.setApplication(application);
    }

    @Override
    public void setAgreePrivacy() {
    }
}
