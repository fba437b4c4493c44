/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which no registry here serves. It does the SDK's
 * part on this machine: a client id that stays the same for the app, handed to the app's GTIntentService.
 * No network, no push server.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {
    private static PushManager instance;
    private IUserLoggerInterface logger;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Starts push for this app: the app's GTIntentService subclass, found among the services of its
     * manifest, gets the service pid and the app's client id.
     */
    public void initialize(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String id = prefs.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", id).apply();
        }
        final String clientId = id;
        final GTIntentService service = findIntentService(context);
        if (service == null) {
            log("initialize: no GTIntentService declared in the manifest");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                log("initialize: clientid=" + clientId);
                service.onReceiveServicePid(context, Process.myPid());
                service.onReceiveClientId(context, clientId);
            }
        });
    }

    private GTIntentService findIntentService(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                Class<?> c = Class.forName(info.name);
                if (GTIntentService.class.isAssignableFrom(c)) {
                    return (GTIntentService) c.newInstance();
                }
            }
        } catch (Exception e) {
            log("initialize: " + e);
        }
        return null;
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    private void log(String s) {
        if (logger != null) {
            logger.log("[getui] " + s);
        }
    }

    /**
     * A fixed string here, whereas Getui reports the version of the SDK it ships in.
     */
    public String getVersion(Context context) {
        return "3.2.14.0";
    }

    /**
     * Only checks that both ids are non-empty and logs, whereas Getui sends the feedback to its
     * server.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        boolean ok = !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId);
        log("feedback taskid=" + taskId + " messageid=" + messageId + " actionid=" + actionId + " -> " + ok);
        return ok;
    }
}
