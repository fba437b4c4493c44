/*
 * Stand-in for Huawei AppGallery Connect / HMS push (com.huawei.*), which no registry here serves. It does
 * HMS's part on this machine: reads the app's agconnect-services.json, hands out a token that stays the same
 * for the app and its appId, keeps the push switch. No network, no push server.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectServicesConfig {
    private static AGConnectServicesConfig instance;
    private final Context context;
    /**
     * Kept as raw text that nothing reads, whereas AGConnect's config answers getString lookups
     * from it.
     */
    private String config;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (instance == null || instance.context != context) {
            instance = new AGConnectServicesConfig(context);
        }
        return instance;
    }

    /**
     * Reads the configuration from the stream; a missing stream leaves the configuration as it was.
     */
    public void overlayWith(LazyInputStream input) {
        InputStream in = input.get(context);
        if (in == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            config = out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
