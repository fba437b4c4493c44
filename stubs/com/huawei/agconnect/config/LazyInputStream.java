/* Stand-in for Huawei AppGallery Connect (see AGConnectServicesConfig): the app's way to open its config. */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {

    public LazyInputStream(Context context) {
    }

    public abstract InputStream get(Context context);
}
