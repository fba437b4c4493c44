/* Stand-in for Huawei HMS (see com.huawei.agconnect.config.AGConnectServicesConfig): the push token. */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * The token stays the same for this app and appId.
     */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("appId is empty");
        }
        // Answered at once from local preferences, whereas HMS's getToken blocks and must not run
        // on the main thread.
        SharedPreferences prefs = context.getSharedPreferences("hms_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token_" + appId, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + appId;
            prefs.edit().putString("token_" + appId, token).apply();
        }
        return token;
    }
}
