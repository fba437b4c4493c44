/*
 * Stand-in for Xiaomi MiPush (com.xiaomi.*), which no registry here serves. It does MiPush's part on this
 * machine: registering gives a regId that stays the same for the app and delivers the result to the app's
 * PushMessageReceiver declared in its manifest. No network, no push server.
 */
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

/**
 * Only registerPush exists here, while MiPush's client also offers unregisterPush, setAlias,
 * subscribe and other calls.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage("register", ErrorCode.ERROR_INVALID_APP_INFO, "appId or appKey is empty",
                    Collections.<String>emptyList());
        } else {
            SharedPreferences prefs = context.getSharedPreferences("mipush_standin", Context.MODE_PRIVATE);
            String regId = prefs.getString("regId", null);
            if (regId == null) {
                // The regId is a random UUID made on the device rather than one issued by Xiaomi's
                // server, so clearing the app's data gives a new one.
                regId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("regId", regId).apply();
            }
            result = new MiPushCommandMessage("register", ErrorCode.SUCCESS, null, Collections.singletonList(regId));
        }
        Logger.log("registerPush -> " + result);
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
                if (PushMessageReceiver.class.isAssignableFrom(Class.forName(info.name))) {
                    Intent intent = new Intent().setComponent(new ComponentName(context, info.name));
                    context.sendBroadcast(intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, result));
                    return;
                }
            }
            Logger.log("registerPush: no PushMessageReceiver declared in the manifest");
        } catch (Exception e) {
            Logger.log("registerPush: " + e);
        }
    }
}
