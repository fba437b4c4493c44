/*
 * Checks the integration self-test GTPushChannel runs over the manifest, and that setDebugMode
 * switches the SDK's detail logs. Each test clears ShadowLog first so earlier output cannot
 * satisfy its assertions.
 */
package cn.k3.gamesdk.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import cn.k3.gamesdk.push.impl.gt.GTPushChannel;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The integration check, debug logs. */
public class DiagnosticsTest extends PushTestBase {

    @Test
    public void integrationCheckNamesWhatTheManifestLacks() {
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // Two required keys are removed, so the report must name both in one message.
        metaData.remove("GETUI_APPID");
        metaData.remove("ZX_CHANNEL_ID");
        ShadowLog.clear();
        GTPushChannel.checkIntegration(app);
        assertTrue(logged("AndroidManifest.xml清单文件缺少GETUI_APPID、ZX_CHANNEL_ID配置"));
        // the game's receiver and the SDK's components are declared; the Getui SDK's own are not
        assertTrue(logged("\r\ncom.igexin.sdk.PushReceiver\r\ncom.igexin.sdk.PushActivity"));
        // Components the manifest declares must not be listed, so only the Getui SDK's own classes
        // are reported.
        assertFalse(logged("GamePushReceiver"));
        assertFalse(logged("PushAlarmReceiver"));
        assertFalse(logged("GTPushIntentService"));
    }

    @Test
    public void debugModeTurnsTheDetailLogsOnAndOff() {
        ShadowLog.clear();
        sdk.setDebugMode(false);
        // cancelAlarm with an unknown id serves only as a call that logs its own name while debug
        // mode is on.
        sdk.cancelAlarm(app, "none");
        assertFalse(logged("调用接口：cancelAlarm"));
        sdk.setDebugMode(true);
        sdk.cancelAlarm(app, "none");
        assertTrue(logged("调用接口：cancelAlarm"));
    }
}
