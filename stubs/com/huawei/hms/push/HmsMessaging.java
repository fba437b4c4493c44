/* Stand-in for Huawei HMS (see com.huawei.agconnect.config.AGConnectServicesConfig): the push switch. */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context;
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public Task<Void> turnOnPush() {
        return setPushOn(true);
    }

    public Task<Void> turnOffPush() {
        return setPushOn(false);
    }

    /**
     * Always an already successful task, whereas HMS finishes its task later.
     */
    private Task<Void> setPushOn(boolean on) {
        context.getSharedPreferences("hms_standin", Context.MODE_PRIVATE).edit().putBoolean("push_on", on).apply();
        return new Task<>(null);
    }
}
