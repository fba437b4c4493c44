/*
 * Plugs the MiPush SDK into the IPushChannel interface. initApplication reads the app ID and key
 * from manifest metadata and registers with MiPush, but only in the app's main process. It also
 * routes SDK logs into PushLog in every process. The registration token comes back separately
 * through XMPushMessageReceiver. The static isXiaomiPushAvailable check lets callers confirm that
 * the SDK classes and the required metadata exist before choosing this channel. init only logs,
 * and setAgreePrivacy does nothing.
 */
package cn.k3.gamesdk.push.impl.xm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.k3.gamesdk.push.impl.IPushChannel;
import cn.k3.gamesdk.push.util.PushLog;
import cn.k3.gamesdk.push.util.PushUtils;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

public class XMPushChannel implements IPushChannel {

    /**
     * The main process is the one whose name equals the package name, so a process such as
     * "pkg:push" gets false. The current PID must also match.
     */
    private boolean isMainProcess(Application application){
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

        String mainProcessName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        // If the system returns no process list, the process is treated as secondary and
        // registration is skipped.
        if (processInfos == null) {
            return false;
        }
        for(ActivityManager.RunningAppProcessInfo info : processInfos){
            if(info.pid == myPid && mainProcessName.equals(info.processName)){
                return true;
            }
        }
        return false;
    }

    @Override
    public String getChannelVersion(Context context) {
        // A fixed string that ignores the context.
        return "3.8.5";
    }

    @Override
    public void initApplication(final Application application) {
        // Both metadata values are trimmed before use, so stray spaces in the manifest don't reach
        // registerPush.
        String xiaomiKey = PushUtils.getMetaData( application, "PUSH_XIAOMI_APP_ID").trim();
        String xiaomiSecretKey = PushUtils.getMetaData( application, "PUSH_XIAOMI_APP_KEY").trim();

        //注册push服务，仅在主进程注册
        if (isMainProcess(application)) {
            PushLog.logVerbose("PUSH_XIAOMI_APP_ID=" + xiaomiKey);
            PushLog.logVerbose("PUSH_XIAOMI_APP_KEY=" + xiaomiSecretKey);
            // Registration runs asynchronously, and a successful result is reported later to the
            // PushMessageReceiver callback that forwards the token.
            MiPushClient.registerPush(application, xiaomiKey, xiaomiSecretKey);
        }

        // 注册log
        Logger.setLogger(application, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // Throwable messages are appended after the content. Like all these SDK logs, they
                // are printed only when PushLog debug logging is enabled.
                PushLog.logVerbose(content + " 异常：" + t.getMessage());
            }

            @Override
            public void log(String content) {
                PushLog.logVerbose("小米日志：" + content);
            }
        });
    }

    @Override
    public void init(Activity activity) {
        PushLog.logVerbose("小米初始化");
    }

    @Override
    public void setAgreePrivacy() {
    }

    /**
     * Returns true only when all five MiPush classes load and the manifest has a usable app ID,
     * app key and PUSH_XIAOMI_ENABLE set to boolean true. Each failure logs a reason and returns
     * false.
     */
    public static boolean isXiaomiPushAvailable(Context context){
        try {
            // Class.forName only probes whether the SDK is on the classpath; a
            // ClassNotFoundException for any one class rejects the channel.
            Class.forName("com.xiaomi.mipush.sdk.MiPushClient");
            Class.forName("com.xiaomi.mipush.sdk.MiPushCommandMessage");
            Class.forName("com.xiaomi.mipush.sdk.MiPushMessage");
            Class.forName("com.xiaomi.mipush.sdk.PushMessageReceiver");
            Class.forName("com.xiaomi.mipush.sdk.ErrorCode");

        } catch (ClassNotFoundException e) {
            PushLog.logVerbose("XMPushChannelImpl check -> 无小米推送代码");
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            // If the app declares no metadata at all, this bundle is null and the get below
            // throws, which the catch turns into false.
            Bundle bundle =  appInfo.metaData;
            Object xiaomiAppId = bundle.get("PUSH_XIAOMI_APP_ID");
            if (xiaomiAppId == null){
                PushLog.logVerbose("XMPushChannelImpl check -> 无小米推送配置PUSH_XIAOMI_APP_ID");
                return false;
            } else if (xiaomiAppId instanceof String){
                String strAppId = (String) xiaomiAppId;
                if (TextUtils.isEmpty(strAppId)){
                    PushLog.logVerbose("XMPushChannelImpl check -> 小米推送配置PUSH_XIAOMI_APP_ID值为空");
                    return false;
                }
            }

            Object xiaomiAppKey = bundle.get("PUSH_XIAOMI_APP_KEY");
            if (xiaomiAppKey == null){
                PushLog.logVerbose("XMPushChannelImpl check -> 无小米推送配置PUSH_XIAOMI_APP_KEY");
                return false;
            } else if (xiaomiAppKey instanceof String){
                String strAppKey = (String) xiaomiAppKey;
                if (TextUtils.isEmpty(strAppKey)){
                    PushLog.logVerbose("XMPushChannelImpl check -> 小米推送配置PUSH_XIAOMI_APP_KEY值为空");
                    return false;
                }
            }

            Object xiaomiEnable = bundle.get("PUSH_XIAOMI_ENABLE");
            if (xiaomiEnable == null){
                PushLog.logVerbose("XMPushChannelImpl check -> 无小米推送配置PUSH_XIAOMI_ENABLE");
                return false;
            } else if (xiaomiEnable instanceof Boolean){
                Boolean b = (Boolean) xiaomiEnable;
                if (!b){
                    PushLog.logVerbose("XMPushChannelImpl check -> 小米推送配置PUSH_XIAOMI_ENABLE != true");
                    return false;
                }
            } else {
                PushLog.logVerbose("XMPushChannelImpl check -> 小米推送配置PUSH_XIAOMI_ENABLE != true");
                return false;
            }
            return true;
        } catch (Exception e){
            PushLog.logVerbose("XMPushChannelImpl check -> 小米推送配置检查异常");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public ArrayList<String> getDangerousPermissions() {
        // A new list is built on each call, so callers may modify it.
        ArrayList<String> dangerousPermissions = new ArrayList<>();
        dangerousPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        dangerousPermissions.add("android.permission.READ_PHONE_STATE");
        return dangerousPermissions;
    }
}
