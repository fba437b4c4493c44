/* Stand-in for Huawei HMS (see com.huawei.agconnect.config.AGConnectServicesConfig). */
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
