/*
 * Drives the example game's SDK against the local backend through privacy consent, device
 * registration and tag binding. The tests check the game's callbacks, the saved ids and the
 * refusal messages. They rely on PushTestBase: GameApplication has already started the SDK,
 * register() waits for a device id, and waitFor spins the main looper while network threads run.
 * The Chinese messages are compared exactly, so any change to the SDK's wording fails these tests.
 */
package cn.k3.gamesdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.k3.gamesdk.push.impl.PushManager2;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Privacy consent, device registration, tags. */
public class RegistrationTest extends PushTestBase {

    @Test
    public void getuiStartsOnlyOnceConsentIsGivenAndItsIdBringsADeviceId() throws Exception {
        // Three seconds of queued main-looper work run first. The null token that follows then
        // shows that start-up alone, without consent, yields no Getui client id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("getui", sdk.getPushChannel());
        assertNull(sdk.getPushChannelToken(app));

        // After consent, Getui's client id reaches the game, and a device id follows. The first
        // onReceiveDeviceId callback must equal the id that PushManager2 keeps.
        sdk.setPrivacyAgree();
        waitFor(() -> !received("onReceiveDeviceId").isEmpty());
        String clientId = sdk.getPushChannelToken(app);
        assertTrue(clientId.length() > 0);
        assertEquals(received("onReceiveDeviceId").get(0), PushManager2.getInstance().getDeviceId(app));
    }

    @Test
    public void consentBeforeInitApplicationIsRefused() throws Exception {
        // Dropping PushManager2's instance imitates an app that has not called initApplication
        // yet. The refused consent is logged and is not remembered after the later start.
        setStatic(PushManager2.class, "instance", null);
        ShadowLog.clear();
        sdk.setPrivacyAgree();
        assertTrue(logged("setPrivacyAgree调用失败"));
        sdk.initApplication(app);
        assertFalse(PushManager2.getInstance().isPrivacyAgreed());
    }

    @Test
    public void sameChannelIdWithinTwoSecondsIsDropped() throws Exception {
        // The repeat with the same id must bring no callback within 300 ms. A further 1700 ms
        // makes 2 s since that repeat. The same id then registers again, and the backend returns
        // the same device id.
        String deviceId = register("channel-a");
        PushManager2.getInstance().register(app, "channel-a");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received("onReceiveDeviceId").size());

        Thread.sleep(1700);
        assertEquals(deviceId, register("channel-a"));
        assertEquals(2, received("onReceiveDeviceId").size());
    }

    @Test
    public void tagsAreBoundAndUnbound() throws Exception {
        register("channel-tags");
        // Synchronized because the callbacks may be added from a thread other than the test's.
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        // Each call waits for its own callback, so bind finishes before unbind starts and the
        // results keep that order.
        sdk.bindTag(app, Arrays.asList(1, 2), (success, msg) -> results.add(success + " " + msg));
        waitFor(() -> results.size() == 1);
        sdk.unbindTag(app, Collections.singletonList(1), (success, msg) -> results.add(success + " " + msg));
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList("true 绑定标签ID成功", "true 解绑标签ID成功"), results);
    }

    @Test
    public void tagCallsAreRefusedWithAReason() throws Exception {
        List<String> results = Collections.synchronizedList(new ArrayList<>());
        KKKPushCallback callback = (success, msg) -> results.add(success + " " + msg);
        // These five refusals arrive synchronously, so no waitFor is needed. They come from a null
        // context, an empty list and a missing device id for bind, then a null list and a missing
        // device id for unbind.
        sdk.bindTag(null, Arrays.asList(1), callback);
        sdk.bindTag(app, Collections.emptyList(), callback);
        sdk.bindTag(app, Arrays.asList(1), callback);
        sdk.unbindTag(app, null, callback);
        sdk.unbindTag(app, Arrays.asList(1), callback);
        assertEquals(Arrays.asList("false 绑定标签失败，参数tag不能为空", "false 绑定标签失败，参数tags不能为空",
                "false 绑定标签失败，deviceId未生成", "false 解绑标签失败，参数tags不能为空",
                "false 解绑标签失败，deviceId未生成"), results);

        // the backend refuses a device id that it never gave
        results.clear();
        // Saving ids directly skips registration. The backend then sees a device id it never
        // issued, and its refusal text becomes the callback's message.
        PushManager2.getInstance().saveChannelDeviceId(app, "channel-unknown");
        PushManager2.getInstance().saveDeviceId(app, "never-registered");
        sdk.bindTag(app, Arrays.asList(1), callback);
        waitFor(() -> !results.isEmpty());
        assertEquals("false unknown device_id never-registered", results.get(0));

        // no backend at KKK_PUSH_HOST: the network error reaches the callback
        results.clear();
        // Editing the meta-data held in the package manager's own PackageInfo lets the SDK see the
        // new host the next time it reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("KKK_PUSH_HOST", "http://127.0.0.1:1");
        sdk.unbindTag(app, Arrays.asList(1), callback);
        waitFor(() -> !results.isEmpty());
        // Only the prefix is checked, because the Volley error class depends on how the connection
        // fails.
        assertTrue(results.get(0), results.get(0).startsWith("false com.android.volley."));
    }
}
