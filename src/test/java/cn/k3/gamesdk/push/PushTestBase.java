/*
 * Base of the SDK's Robolectric tests. Before each test it fetches the application and starts,
 * once per run, a PushBackend on port 18080 that every later test shares. After each test it stops
 * pending network requests and clears the SDK's singletons, the debug flag and the game's callback
 * list, so the next GameApplication starts from scratch. Helpers restart the SDK on a given brand,
 * reach private static fields by reflection, spin the main looper until a condition holds, filter
 * the game's callbacks, register a device and build push message JSON.
 */
package cn.k3.gamesdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.k3.game.push.GamePushReceiver;
import cn.k3.gamesdk.push.impl.PushManager2;
import cn.k3.gamesdk.push.network.RequestManager;
import cn.k3.gamesdk.push.util.ActivityLifecycleDispatcher;
import cn.k3.gamesdk.push.util.PushLog;

import com.android.volley.RequestQueue;

import example.push.PushBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Every test runs inside the example game: Robolectric loads example/AndroidManifest.xml and has already
 * created GameApplication (which called setDebugMode and initApplication) when a test starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PushTestBase {
    /**
     * Static so that one backend serves every test. This class starts it on first use and never
     * stops it.
     */
    protected static PushBackend backend;
    protected Application app;
    protected final KKKPushSdk sdk = KKKPushSdk.getInstance();

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (backend == null) {
            // The null check keeps later tests from starting a second server on the same fixed
            // port.
            backend = PushBackend.start(18080);
        }
    }

    /** The SDK's singletons outlive a test: the next test's GameApplication must find them new. */
    @After
    public void resetSdk() throws Exception {
        // Every queued request is cancelled (the filter matches all of them) and the queue is
        // stopped. This keeps a late response from this test from reaching the next one. Only then
        // is the field cleared.
        RequestManager requests = (RequestManager) getStatic(RequestManager.class, "instance");
        if (requests != null) {
            RequestQueue queue = requests.getRequestQueue();
            queue.cancelAll(request -> true);
            queue.stop();
        }
        // Cleared so that the next test's GameApplication builds new instances. The log flag and
        // the static received list are reset for the same reason.
        setStatic(RequestManager.class, "instance", null);
        setStatic(PushManager2.class, "instance", null);
        setStatic(ActivityLifecycleDispatcher.class, "instance", null);
        PushLog.setDebugEnabled(false);
        GamePushReceiver.received.clear();
    }

    /** Starts the SDK again, as GameApplication does, on a device of this brand. */
    protected void startSdk(String brand) throws Exception {
        // The brand is set first so that initApplication sees it. The two singletons are dropped
        // so that this start builds new ones.
        ShadowBuild.setBrand(brand);
        setStatic(PushManager2.class, "instance", null);
        setStatic(ActivityLifecycleDispatcher.class, "instance", null);
        sdk.initApplication(app);
    }

    /**
     * Reads a private static field by name. getDeclaredField sees only fields declared on c
     * itself, not inherited ones, and lookup errors propagate to the test.
     */
    protected static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Writes a private static field by name. As with getStatic, only fields declared on c itself
     * are found.
     */
    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until done, while the network threads and the backend work. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 2000 rounds with a 5 ms sleep, so roughly 10 seconds plus looper work before
        // "timed out" fails the test. Each round drains the main looper so that posted callbacks
        // run while other threads progress.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 2000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The game's callbacks of this kind, in order, without the callback's name. */
    protected static List<String> received(String callback) {
        // Entries are kept as "<callback> <value>". The trailing space stops a longer callback
        // name that merely starts with this one from matching. For example, "onReceiveDeviceId
        // abc" gives "abc".
        return GamePushReceiver.received.stream().filter(s -> s.startsWith(callback + " "))
                .map(s -> s.substring(callback.length() + 1)).collect(Collectors.toList());
    }

    /** Registers a channel id and waits for the device id that the backend gives for it. */
    protected String register(String channelDeviceId) throws InterruptedException {
        // Counting first lets the helper pick out the new device id even when earlier callbacks of
        // this kind exist. The id must also equal what PushManager2 has saved.
        int before = received("onReceiveDeviceId").size();
        PushManager2.getInstance().register(app, channelDeviceId);
        waitFor(() -> received("onReceiveDeviceId").size() > before);
        String deviceId = received("onReceiveDeviceId").get(before);
        assertEquals(deviceId, PushManager2.getInstance().getDeviceId(app));
        return deviceId;
    }

    protected static boolean logged(String part) {
        // Matches part as a substring of the messages that Robolectric's ShadowLog captured under
        // the tag KKKGamePush.
        return ShadowLog.getLogsForTag("KKKGamePush").stream().anyMatch(item -> item.msg.contains(part));
    }

    /** A message as the push backend sends it through every channel. */
    protected static String message(String taskId, int receiptType, int clickType, String clickUrl) {
        // Title, body, payload and notify_type 0 are fixed. For example, message("t1", 1, 2, "u")
        // gives receipt_type 1 and extra {"click_type":2,"click_url":"u"}.
        return "{\"task_id\":\"" + taskId + "\",\"title\":\"Event\",\"body\":\"A new event starts\",\"payload\":\"p\","
                + "\"notify_type\":0,\"receipt_type\":" + receiptType
                + ",\"extra\":{\"click_type\":" + clickType + ",\"click_url\":\"" + clickUrl + "\"}}";
    }
}
