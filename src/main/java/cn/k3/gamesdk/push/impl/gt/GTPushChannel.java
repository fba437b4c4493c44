/*
 * Connects the Getui push SDK to the push layer's IPushChannel contract and checks an app's setup
 * for it. Starting the SDK depends on privacy consent. When fusion code is present, consent is
 * read from the fusion state in PushUtils; otherwise it comes from PushManager2. initApplication
 * stores the Application so that a later setAgreePrivacy can start the SDK once consent arrives on
 * the non-fusion path, and the shared initialized flag keeps that late start from repeating.
 * checkIntegration is a standalone static probe of classes, manifest meta-data and declared
 * components that logs whatever is missing.
 */
package cn.k3.gamesdk.push.impl.gt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import cn.k3.gamesdk.push.impl.IPushChannel;
import cn.k3.gamesdk.push.impl.PushManager2;
import cn.k3.gamesdk.push.util.PushLog;
import cn.k3.gamesdk.push.util.PushUtils;

import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

/**
 * 个推通道实现
 */
public class GTPushChannel implements IPushChannel {
    /**
     * Set after an initialize call in init, initApplication or setAgreePrivacy. setAgreePrivacy
     * reads it to skip a second initialize.
     */
    private boolean initialized = false;
    /**
     * Stored by initApplication; setAgreePrivacy does nothing until this is set, so
     * initApplication must run first for consent given later to start the SDK.
     */
    private Application application;

    /**
     * Starts the SDK from an Activity when consent is already present. Unlike initApplication, it
     * attaches no debug logger and does not store the Application. When consent is missing it only
     * logs, leaving setAgreePrivacy to start the SDK later.
     */
    @Override
    public void init(Activity activity) {
        if (PushUtils.hasFusionCode()) {
            // 有融合代码
            PushLog.logVerbose("init 有融合代码");
            // The fusion branch takes consent from the fusion privacy state of the activity's
            // Application rather than from PushManager2.
            if (PushUtils.isFusionPrivacyAgreed(activity.getApplication())) {
                // 同意融合隐私政策
                PushLog.logVerbose("init 同意融合隐私政策");
                PushManager.getInstance().initialize(activity);
                initialized = true;
            } else {
                // 未同意融合隐私政策
                PushLog.logVerbose("init 未同意融合隐私政策");
            }
        } else {
            // 无融合代码
            PushLog.logVerbose("init 无融合代码");
            if (PushManager2.getInstance().isPrivacyAgreed()) {
                // 无融合代码，同意融合隐私政策
                PushLog.logVerbose("init 无融合代码，同意融合隐私政策");
                PushManager.getInstance().initialize(activity);
                initialized = true;
            } else {
                // 无融合代码，未同意融合隐私政策
                PushLog.logVerbose("init 无融合代码，未同意融合隐私政策");
            }
        }
    }

    /**
     * Uses the same consent split as init, but also keeps the Application and routes the SDK's own
     * debug log lines into PushLog at verbose level. The Application is saved before any consent
     * check, so setAgreePrivacy can use it even when consent is refused here.
     */
    @Override
    public void initApplication(Application application) {
        this.application = application;

        if (PushUtils.hasFusionCode()) {
            // 有融合代码
            PushLog.logVerbose("initApplication 有融合代码");
            if (PushUtils.isFusionPrivacyAgreed(application)) {
                // 同意融合隐私政策
                PushLog.logVerbose("initApplication 同意融合隐私政策");
                PushManager.getInstance().initialize(application);
                // 个推调试日志输出到推送日志
                PushManager.getInstance().setDebugLogger(application, new IUserLoggerInterface() {
                    @Override
                    public void log(String s) {
                        PushLog.logVerbose(s);
                    }
                });
                initialized = true;
            } else {
                // 未同意融合隐私政策
                PushLog.logVerbose("initApplication 未同意融合隐私政策");
            }
        } else {
            // 无融合代码
            PushLog.logVerbose("initApplication 无融合代码");
            if (PushManager2.getInstance().isPrivacyAgreed()) {
                // 无融合代码，同意融合隐私政策
                PushLog.logVerbose("initApplication 无融合代码，同意融合隐私政策");
                PushManager.getInstance().initialize(application);
                // 个推调试日志输出到推送日志
                PushManager.getInstance().setDebugLogger(application, new IUserLoggerInterface() {
                    @Override
                    public void log(String s) {
                        PushLog.logVerbose(s);
                    }
                });
                initialized = true;
            } else {
                // 无融合代码，未同意融合隐私政策
                PushLog.logVerbose("initApplication 无融合代码，未同意融合隐私政策");
            }
        }
    }

    /**
     * Late start for the non-fusion path: once consent is given, it initializes the SDK with the
     * saved Application and attaches the same debug logger as initApplication.
     */
    @Override
    public void setAgreePrivacy() {
        // With fusion code, consent comes from the fusion state checked in init and
        // initApplication, so this call does nothing.
        if (PushUtils.hasFusionCode()) {
            return;
        }

        // Skips when an earlier call already initialized the SDK, and when initApplication has not
        // yet supplied an Application.
        if (!initialized && application != null) {
            // 无融合代码
            PushLog.logVerbose("setAgreePrivacy 无融合代码，同意融合隐私政策");
            PushManager.getInstance().initialize(application);
            // 个推调试日志输出到推送日志
            PushManager.getInstance().setDebugLogger(application, new IUserLoggerInterface() {
                @Override
                public void log(String s) {
                    PushLog.logVerbose(s);
                }
            });
            initialized = true;
        }
    }

    @Override
    public String getChannelVersion(Context context) {
        return PushManager.getInstance().getVersion(context);
    }

    /**
     * 检测游戏项目是否对推送SDK进行了正确的接入
     *
     * @param context
     */
    public static boolean checkIntegration(Context context) {
        // 先检测对应的类是否存在

        // AndroidManifest.xml中配置的信息
        String KKK_PUSH_APPID = "KKK_PUSH_APPID";
        // Each of these five names starts as its own meta-data key and is rewritten below into the
        // running list of keys missing so far.
        String KKK_PUSH_APPKEY = "KKK_PUSH_APPKEY";
        String GETUI_APPID = "GETUI_APPID";
        String ZX_CHANNEL_ID = "ZX_CHANNEL_ID";
        String ZX_APPID_GETUI = "ZX_APPID_GETUI";

        // Any missing Getui SDK class, or the game's receiver class in the next block, fails the
        // check at once, before the manifest is read; Class.forName throws ClassNotFoundException
        // at the first absent name.
        try {
            // 个推SDK基本类
            Class.forName("com.igexin.sdk.IUserLoggerInterface");
            Class.forName("com.igexin.sdk.PushManager");
            Class.forName("com.igexin.sdk.GTIntentService");
            Class.forName("com.igexin.sdk.message.GTTransmitMessage");
            Class.forName("com.igexin.sdk.message.GTNotificationMessage");
            Class.forName("com.igexin.sdk.message.GTCmdMessage");
        } catch (ClassNotFoundException e) {
            PushLog.logError("===================== 接入检查 start =========================");
            PushLog.logError("没有getui-gtsdk-3.2.14.0.jar代码，请检查");
            PushLog.logError("===================== 接入检查 end=========================");
            return false;
        }

        try {
            Class.forName("cn.k3.game.push.GamePushReceiver");
        } catch (ClassNotFoundException e) {
            PushLog.logError("===================== 接入检查 start =========================");
            PushLog.logError("没有找到cn.k3.game.push.GamePushReceiver类，请按文档接入");
            PushLog.logError("===================== 接入检查 end=========================");
            return false;
        }

        try {
            // GET_META_DATA is needed for metaData to be filled; when the manifest declares no
            // meta-data at all, metaData is null, the next get throws, and the catch below returns
            // false.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // 每一步的变量保存到目前为止缺少的配置项，已配置的置空
            if (metaData.get(KKK_PUSH_APPID) != null) {
                // A present key clears its name, so null here means nothing is missing yet.
                KKK_PUSH_APPID = null;
            }

            // Each later variable inherits the list so far when its key is present, or appends its
            // own name after the separator when absent; if the list so far is empty, an absent key
            // keeps its initial value, its own name. Example: APPID absent and APPKEY present
            // gives "KKK_PUSH_APPID"; GETUI_APPID absent then gives "KKK_PUSH_APPID、GETUI_APPID";
            // with the last two present, ZX_APPID_GETUI ends as that same string.
            if (metaData.get(KKK_PUSH_APPKEY) != null) {
                KKK_PUSH_APPKEY = KKK_PUSH_APPID;
            } else {
                if (!TextUtils.isEmpty(KKK_PUSH_APPID)) {
                    KKK_PUSH_APPKEY = KKK_PUSH_APPID + "、KKK_PUSH_APPKEY";
                }
            }

            if (metaData.get(GETUI_APPID) != null) {
                GETUI_APPID = KKK_PUSH_APPKEY;
            } else {
                if (!TextUtils.isEmpty(KKK_PUSH_APPKEY)) {
                    GETUI_APPID = KKK_PUSH_APPKEY + "、GETUI_APPID";
                }
            }

            if (metaData.get(ZX_CHANNEL_ID) != null) {
                ZX_CHANNEL_ID = GETUI_APPID;
            } else {
                if (!TextUtils.isEmpty(GETUI_APPID)) {
                    ZX_CHANNEL_ID = GETUI_APPID + "、ZX_CHANNEL_ID";
                }
            }

            if (metaData.get(ZX_APPID_GETUI) != null) {
                ZX_APPID_GETUI = ZX_CHANNEL_ID;
            } else {
                if (!TextUtils.isEmpty(ZX_CHANNEL_ID)) {
                    ZX_APPID_GETUI = ZX_CHANNEL_ID + "、ZX_APPID_GETUI";
                }
            }

            // ZX_APPID_GETUI now holds every missing key and is empty only when all five are
            // present. A gap is logged, but the component checks still run and the gap is folded
            // into the return value.
            if (!TextUtils.isEmpty(ZX_APPID_GETUI)) {
                PushLog.logError("===================== 接入检查 start =========================");
                PushLog.logError("AndroidManifest.xml清单文件缺少" + ZX_APPID_GETUI + "配置，请检查");
                PushLog.logError("===================== 接入检查 end=========================");
            }

            // 遍历，receiver
            String pkgName = context.getApplicationContext().getPackageName();
            PackageManager packageManager = context.getApplicationContext().getPackageManager();

            // Each expected component name is replaced by an empty string when the installed
            // package declares it, so afterwards each variable holds only a missing name or
            // nothing.
            String RECEIVER_CLASS_NAME1 = "cn.k3.game.push.GamePushReceiver";
            String RECEIVER_CLASS_NAME2 = "cn.k3.gamesdk.push.util.alarm.PushAlarmReceiver";
            String RECEIVER_CLASS_NAME3 = "com.igexin.sdk.PushReceiver";
            PackageInfo receivers = packageManager.getPackageInfo(pkgName, PackageManager.GET_RECEIVERS);
            ActivityInfo[] receiverInfos = receivers.receivers;

            // The array can be null when the package declares no component of that type, in which
            // case every name in that group stays as missing.
            if (receiverInfos != null && receiverInfos.length > 0) {
                for (ActivityInfo activityInfo : receiverInfos) {
                    if (TextUtils.equals(activityInfo.name, RECEIVER_CLASS_NAME1)) {
                        RECEIVER_CLASS_NAME1 = "";
                    } else if (TextUtils.equals(activityInfo.name, RECEIVER_CLASS_NAME2)) {
                        RECEIVER_CLASS_NAME2 = "";
                    } else if (TextUtils.equals(activityInfo.name, RECEIVER_CLASS_NAME3)) {
                        RECEIVER_CLASS_NAME3 = "";
                    }
                }
            }

            // 遍历,activity
            String activity1 = "com.igexin.sdk.PushActivity";
            String activity2 = "com.igexin.sdk.GActivity";
            String activity3 = "com.igexin.sdk.GetuiActivity";
            PackageInfo activities = packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activityInfos = activities.activities;

            if (activityInfos != null && activityInfos.length > 0) {
                for (ActivityInfo activityInfo : activityInfos) {
                    if (TextUtils.equals(activityInfo.name, activity1)) {
                        activity1 = "";
                    } else if (TextUtils.equals(activityInfo.name, activity2)) {
                        activity2 = "";
                    } else if (TextUtils.equals(activityInfo.name, activity3)) {
                        activity3 = "";
                    }
                }
            }

            // 遍历,service
            String service1 = "cn.k3.gamesdk.push.impl.gt.GTPushService";
            String service2 = "cn.k3.gamesdk.push.impl.gt.GTPushIntentService";
            String service3 = "com.getui.gtc.GtcService";
            String service4 = "com.igexin.sdk.PushService";
            String service5 = "com.igexin.sdk.GService";
            PackageInfo services = packageManager.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
            ServiceInfo[] serviceInfos = services.services;

            if (serviceInfos != null && serviceInfos.length > 0) {
                for (ServiceInfo serviceInfo : serviceInfos) {
                    if (TextUtils.equals(serviceInfo.name, service1)) {
                        service1 = "";
                    } else if (TextUtils.equals(serviceInfo.name, service2)) {
                        service2 = "";
                    } else if (TextUtils.equals(serviceInfo.name, service3)) {
                        service3 = "";
                    } else if (TextUtils.equals(serviceInfo.name, service4)) {
                        service4 = "";
                    } else if (TextUtils.equals(serviceInfo.name, service5)) {
                        service5 = "";
                    }
                }
            }

            // 遍历,provider
            String provider1 = "com.getui.gtc.base.GtcProvider";
            PackageInfo providers = packageManager.getPackageInfo(pkgName, PackageManager.GET_PROVIDERS);
            ProviderInfo[] providerInfos = providers.providers;

            if (providerInfos != null && providerInfos.length > 0) {
                for (ProviderInfo providerInfo : providerInfos) {
                    if (TextUtils.equals(providerInfo.name, provider1)) {
                        provider1 = "";
                    }
                }
            }

            // Joining the twelve variables leaves only the missing component names, run together
            // without separators.
            String msg = RECEIVER_CLASS_NAME1 + "" + RECEIVER_CLASS_NAME2 + "" + RECEIVER_CLASS_NAME3
                    + "" + activity1 + "" + activity2 + "" + activity3
                    + "" + service1 + "" + service2 + "" + service3 + "" + service4 + "" + service5
                    + "" + provider1;
            if (!TextUtils.isEmpty(msg.trim())) {
                PushLog.logError("===================== 接入检查 start =========================");
                // Inserting a line break before each "com." and "cn." prefix splits the
                // run-together names onto separate lines for the log.
                PushLog.logError("清单文件缺少以下配置："
                        + (msg.replace("com.", "\r\ncom.").replace("cn.", "\r\ncn.")));
                PushLog.logError("===================== 接入检查 end=========================");
            }
            // True only when no meta-data key and no component is missing; the class checks above
            // have already returned false for their own gaps.
            return TextUtils.isEmpty(ZX_APPID_GETUI) && TextUtils.isEmpty(msg.trim());
        } catch (Exception e) {
            e.printStackTrace();
            PushLog.logError("检查异常");
        }

        return false;
    }

    /**
     * Builds a new list on each call naming the four runtime permissions this channel reports as
     * dangerous.
     */
    @Override
    public ArrayList<String> getDangerousPermissions() {
        ArrayList<String> list = new ArrayList<>();
        list.add("android.permission.READ_PHONE_STATE");
        list.add("android.permission.WRITE_EXTERNAL_STORAGE");
        list.add("android.permission.ACCESS_FINE_LOCATION");
        list.add("android.permission.ACCESS_COARSE_LOCATION");
        return list;
    }
}
