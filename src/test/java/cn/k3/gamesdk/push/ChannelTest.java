/*
 * Covers how the SDK picks its delivery channel from device brand and manifest meta-data, how each
 * channel initialises, and how vendor receivers handle arrivals and taps. Each case restarts the
 * SDK for a brand with startSdk and builds GameActivity so init runs. waitFor and received poll
 * the callbacks GamePushReceiver records, and backend.reports is checked for task-and-code
 * entries.
 */
package cn.k3.gamesdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import cn.k3.game.push.GameActivity;
import cn.k3.gamesdk.push.impl.mz.MeiZuPushMessageReceiver;
import cn.k3.gamesdk.push.impl.vivo.VivoPushMessageReceiverImpl;
import cn.k3.gamesdk.push.impl.xm.XMPushMessageReceiver;
import cn.k3.gamesdk.push.util.PushLog;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

/** Channel choice, init per channel, the Xiaomi receiver, the vivo and Meizu receivers. */
public class ChannelTest extends PushTestBase {

    @Test
    public void vendorChannelIsPickedByBrandAndItsIdRegistered() throws Exception {
        String[][] cases = {{"HUAWEI", "huawei"}, {"XIAOMI", "xiaomi"}, {"OPPO", "oppo"}};
        for (String[] c : cases) {
            // The received list keeps entries across cases, so each case waits for its count to
            // grow beyond the value taken before it.
            int before = received("onReceiveDeviceId").size();
            startSdk(c[0]);
            Robolectric.buildActivity(GameActivity.class).setup();
            waitFor(() -> received("onReceiveDeviceId").size() > before);
            assertEquals(c[1], sdk.getPushChannel());
            // A registered channel must also have produced a non-empty token.
            assertFalse(sdk.getPushChannelToken(app).isEmpty());
        }
    }

    @Test
    public void getuiIsPickedForOtherBrandsAndVendorsWithoutTheirMetaData() throws Exception {
        // The default test brand gets the general channel before any restart.
        assertEquals("getui", sdk.getPushChannel());
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String[][] cases = {{"HUAWEI", "PUSH_HUAWEI_ENABLE"}, {"XIAOMI", "PUSH_XIAOMI_APP_KEY"}, {"OPPO", "PUSH_OPPO_APP_SECRET"}};
        for (String[] c : cases) {
            // Removing the one key a vendor needs makes that brand fall back to getui, so the
            // choice depends on meta-data as well as brand.
            metaData.remove(c[1]);
            startSdk(c[0]);
            assertEquals(c[0], "getui", sdk.getPushChannel());
        }
    }

    @Test
    public void initPerChannel() throws Exception {
        ShadowLog.clear();
        // A null activity is refused with a logged error.
        sdk.init(null);
        assertTrue(logged("init调用失败，参数activity不能为空"));

        // Debug logging must be on for the per-channel init lines to be logged.
        PushLog.setDebugEnabled(true);
        startSdk("XIAOMI");
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(logged("小米初始化"));

        startSdk("OPPO");
        Robolectric.buildActivity(GameActivity.class).setup();
        // The notification-settings page must not open within the first 900 ms but must have
        // opened by 1100 ms; the loop drains every start recorded so far to check none of them is
        // that page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(started.getAction()));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // a device that gives no list of running processes
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        // With an empty process list the channel choice still comes out as xiaomi.
        startSdk("XIAOMI");
        assertEquals("xiaomi", sdk.getPushChannel());
    }

    @Test
    public void xiaomiMessageArrivalIsReportedAndGoesToTheGameInForeground() throws Exception {
        startSdk("XIAOMI");
        Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> !received("onReceiveDeviceId").isEmpty());

        MiPushMessage message = new MiPushMessage();
        message.setContent(message("xm-task", 2, 0, ""));
        new XMPushMessageReceiver().onNotificationMessageArrived(app, message);
        // Arrival must reach the backend as code 3 for the task and, with the activity in front,
        // reach the game's foreground callback.
        waitFor(() -> backend.reports.contains("xm-task:3") && !received("onReceiveForegroundPushMessage").isEmpty());
        assertTrue(received("onReceiveForegroundPushMessage").get(0).contains("taskId='xm-task'"));
    }

    @Test
    public void vivoAndMeizuReceiversAreCreatedFromTheManifest() throws Exception {
        PushLog.setDebugEnabled(true);
        UPSNotificationMessage tapped = new UPSNotificationMessage();
        tapped.setMsgId(7);
        tapped.setSkipContent("open-shop");
        // Explicit-component broadcasts check that the manifest declares both receivers and that
        // they can be created and handle real extras.
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, VivoPushMessageReceiverImpl.class))
                .putExtra("regId", "vivo-reg").putExtra("notification", tapped));
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, MeiZuPushMessageReceiver.class))
                .putExtra("message", new RegisterStatus()));
        // Idling delivers both broadcasts; the assertions read the vivo receiver's debug logs for
        // the registration id and for the tapped message's id and skip content.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("onReceiveRegId regId = vivo-reg"));
        assertTrue(logged("通知点击 msgId 7 ;customContent=open-shop"));
    }
}
