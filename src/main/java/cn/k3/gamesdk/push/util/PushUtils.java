/*
 * Shared helpers for the SDK. Typed getters and setters wrap one private SharedPreferences file,
 * and another helper reads manifest meta-data as text. Foreground state comes from
 * ActivityLifecycleDispatcher's count of started activities, and reflection probes whether the
 * fusion SDK is present and agreed. Launching the app, an external link or an in-app link all
 * funnel into one startActivity that adds NEW_TASK and logs rather than throws.
 */
package cn.k3.gamesdk.push.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.k3.gamesdk.push.KKKPushSdk;

/**
 * 推送通用工具类
 */
public class PushUtils {
    /**
     * 融合SDK（内含本推送SDK的游戏SDK）的入口类，存在即表示有融合代码
     */
    private static final String FUSION_SDK_CLASS = "cn.k3.gamesdk.fusion.FusionSdk";

    /**
     * All preference helpers share this one file, so a key must be read with the type it was
     * written with; SharedPreferences throws ClassCastException otherwise.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("kkk_push_sdk", Context.MODE_PRIVATE);
    }

    public static long getPreference(Context context, String key, long defValue) {
        // The getters accept a null context and return the default; the setters below need a
        // non-null one.
        return context == null ? defValue : getPreferences(context).getLong(key, defValue);
    }

    public static int getPreference(Context context, String key, int defValue) {
        return context == null ? defValue : getPreferences(context).getInt(key, defValue);
    }

    public static String getPreference(Context context, String key, String defValue) {
        return context == null ? defValue : getPreferences(context).getString(key, defValue);
    }

    public static void setPreference(Context context, String key, long value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void setPreference(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setPreference(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 读取清单文件中application的meta-data，数字等非文本值转为文本，不存在时返回null
     */
    public static String getMetaData(Context context, String key) {
        try {
            // metaData is null when the application declares none, hence the check; an integer
            // value 123 comes back as "123".
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSdkInfo(Application application) {
        return "push sdk version=" + KKKPushSdk.VERSION + " package=" + application.getPackageName()
                + " brand=" + Build.BRAND + " android=" + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
    }

    /**
     * 已启动且未停止的Activity数大于0时，应用在前台
     */
    public static boolean isAppInForeground(Context context) {
        // The context argument is not read; the count kept by ActivityLifecycleDispatcher decides
        // alone, and AlarmTest shows it dropping to background after the activity is stopped.
        return ActivityLifecycleDispatcher.getInstance().activityCount > 0;
    }

    public static boolean hasFusionCode() {
        try {
            // Class.forName also initialises the fusion entry class when it is found.
            Class.forName(FUSION_SDK_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * 融合SDK的隐私政策同意状态：调用其静态方法isPrivacyAgreed(Context)
     */
    public static boolean isFusionPrivacyAgreed(Application application) {
        try {
            Object agreed = ReflectUtils.callStaticMethod(Class.forName(FUSION_SDK_CLASS), "isPrivacyAgreed",
                    new Class<?>[]{Context.class}, new Object[]{application});
            // Any result other than Boolean.TRUE, including null, counts as not agreed.
            return Boolean.TRUE.equals(agreed);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // An empty package name skips the lookup, and a package without a launcher activity also
        // gives a null intent; both cases are logged and nothing starts.
        Intent intent = TextUtils.isEmpty(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            PushLog.logError("launchApp失败，找不到应用的启动页：" + packageName);
            return;
        }
        startActivity(context, intent);
    }

    /**
     * 用浏览器等外部应用打开链接
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            PushLog.logError("openUrl失败，链接为空");
            return;
        }
        // No package is set, so the system chooses any app that handles the link; MessageTest
        // expects a null package for click type 1.
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 在本应用内打开链接对应的页面
     */
    public static void openDeepLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            PushLog.logError("openDeepLink失败，链接为空");
            return;
        }
        // Restricting the intent to this package keeps the link inside the game; MessageTest
        // expects the app's own package for click type 2.
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName()));
    }

    private static void startActivity(Context context, Intent intent) {
        try {
            // NEW_TASK is required because callers pass non-activity contexts such as the
            // Application or a receiver's context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            PushLog.logError("打开页面失败：" + intent + " " + e);
        }
    }
}
