/*
 * Stand-in for OPPO push (com.heytap.msp.push), which no registry here serves. It does OPPO push's part on
 * this machine: registering answers the app's callback with a registerId that stays the same for the app, or
 * with an error code when the key or secret is empty; asking for notification permission opens the app's
 * notification settings. No network, no push server.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static Context context;
    private static boolean debug;
    private static String appKey;
    private static String appSecret;
    private static ICallBackResultService callback;

    public static void init(Context ctx, boolean isDebug) {
        context = ctx.getApplicationContext();
        debug = isDebug;
    }

    public static void register(Context ctx, String key, String secret, ICallBackResultService resultService) {
        context = ctx.getApplicationContext();
        appKey = key;
        appSecret = secret;
        callback = resultService;
        getRegister();
    }

    /**
     * Registers again with the last key, secret and callback.
     */
    public static void getRegister() {
        final ICallBackResultService cb = callback;
        final boolean ok = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        String id = null;
        if (ok) {
            SharedPreferences prefs = context.getSharedPreferences("heytap_standin", Context.MODE_PRIVATE);
            id = prefs.getString("registerId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("registerId", id).apply();
            }
        }
        final String registerId = id;
        if (debug) {
            Log.d("HeytapPush", "register -> " + (ok ? registerId : "appKey or appSecret is empty"));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    cb.onRegister(0, registerId);
                } else {
                    cb.onRegister(-1, "appKey or appSecret is empty");
                }
            }
        });
    }

    /**
     * OPPO push shows its notification permission dialog here, not a settings screen.
     */
    public static void requestNotificationPermission() {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Always this fixed string, not the version of an OPPO push library in use.
     */
    public static String getSDKVersion() {
        return "3.1.0";
    }
}
