/*
 * Routes an OPPO pass-through message string. dispatchUri first treats it as an intent URI and
 * launches a matching activity; failing that, it hands JSON text to parsePayload and strings
 * starting with command to handleCommand. Errors are printed and swallowed.
 */
package cn.k3.gamesdk.push.impl.oppo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoMessageHandler {

    /**
     * 分发透传消息
     */
    public static void dispatchUri(Context context, String message) {
        Intent intent = null;
        try {
            // A string that is not a valid intent URI leaves intent null, which hasActivityFor
            // treats as no match, so the fallbacks below run.
            intent = Intent.parseUri(message, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        try {
            if (hasActivityFor(context, intent)) {
                // NEW_TASK is needed because the context may be a non-Activity context such as an
                // Application or service.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                if (isJsonString(message)) {
                    parsePayload(context, message);
                } else if (message.startsWith("command")) {
                    handleCommand(context, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean hasActivityFor(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        List<ResolveInfo> resolveInfos = context.getPackageManager().
                queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos != null && resolveInfos.size() > 0;
    }

    /**
     * Only a JSON object counts; a JSON array or plain text returns false after printing the parse
     * error.
     */
    private static boolean isJsonString(String message) {
        try {
            new JSONObject(message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void handleCommand(Context context, String command) {
    }

    /**
     * The opt getters return defaults for missing keys, so only the JSONObject constructor can
     * throw here, and dispatchUri catches that.
     */
    private static void parsePayload(Context context, String payload) throws JSONException {
        JSONObject obj = new JSONObject(payload);
        String bannerUrl = obj.optString("actionUrl");
        String activityName = obj.optString("actionActivity");
        String logoUrl = obj.optString("logoUrl");
        String title = obj.optString("title");
        String desc = obj.optString("content");
        JSONObject params = obj.optJSONObject("actionParams");
    }


}
