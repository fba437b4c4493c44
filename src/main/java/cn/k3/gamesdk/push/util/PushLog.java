/*
 * Static logging switches for the push code, all under the tag "KKKGamePush". Errors are always
 * logged. Info and detail messages need either flag, while debug and verbose need the debug flag.
 * Null or empty messages are always dropped.
 */
package cn.k3.gamesdk.push.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 推送Log
 */
public class PushLog {
    /**
     * Both flags are static and start false, so only logError prints until a setter turns them on.
     */
    private static boolean infoEnabled = false;
    private static boolean debugEnabled = false;

    /**
     * Logs at Android debug level even though it is an info call.
     */
    public static void logInfo(String message) {
        if ((infoEnabled || debugEnabled) && !TextUtils.isEmpty(message)) {
            Log.d("KKKGamePush", message);
        }
    }

    public static void setInfoEnabled(boolean enabled){
        infoEnabled = enabled;
    }

    public static void logError(String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.e("KKKGamePush", message);
        }
    }

    public static void setDebugEnabled(boolean enabled){
        debugEnabled = enabled;
    }

    public static void logDebug(String message) {
        if (debugEnabled && !TextUtils.isEmpty(message)) {
            Log.d("KKKGamePush", message);
        }
    }

    /**
     * Verbose output has the same gate as logDebug, so setInfoEnabled alone does not show it.
     */
    public static void logVerbose(String message) {
        if (debugEnabled && !TextUtils.isEmpty(message)) {
            Log.v("KKKGamePush", message);
        }
    }

    /**
     * logDetail differs from logVerbose only in also printing when just the info flag is set.
     */
    public static void logDetail(String message) {
        if ((infoEnabled || debugEnabled) && !TextUtils.isEmpty(message)) {
            Log.v("KKKGamePush", message);
        }
    }
}
