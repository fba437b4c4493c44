/*
 * Drives the example game end to end without a device. main starts a PushBackend on port 18080,
 * runs the play test through JUnitCore under the Robolectric runner, prints each failure's trace,
 * stops the backend and exits with 0 only when every test passed. play builds GameActivity, which
 * initialises the SDK, and waits for the device id that GamePushReceiver records. It then binds
 * tags and waits for their callback, and finally schedules an alarm and fires it at once through
 * the shadow AlarmManager. waitFor is the polling helper all three waits share.
 */
package cn.k3.game.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import cn.k3.gamesdk.push.KKKPushSdk;
import cn.k3.gamesdk.push.entity.KKKAlarmMessage;

import example.push.PushBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game: starts the stand-in backend, then plays the host's part under Robolectric, as
 * Android would: creates GameApplication, starts GameActivity, fires the alarm when it is due.
 * mvn -q test-compile exec:java -Dexec.mainClass=cn.k3.game.push.ExampleMain
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        PushBackend backend = PushBackend.start(18080);
        // The backend is started before and stopped after this call, so it lives for the whole
        // run; JUnitCore returns only once the test class has finished.
        Result result = JUnitCore.runClasses(ExampleMain.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        backend.stop();
        // System.exit ends the JVM even if threads started during the run are still alive, and the
        // code 1 lets a calling shell see a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Polls done until it holds, giving up with an AssertionError naming what after 10 seconds of
     * wall-clock time. Each pass idles the main looper, because Robolectric runs posted
     * main-thread work only when the looper is idled. It then sleeps 5 ms so work on other threads
     * can progress.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void play() throws Exception {
        // setup() takes the activity through create, start and resume, so GameActivity.onCreate
        // has already called setPrivacyAgree and init when this returns.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        KKKPushSdk sdk = KKKPushSdk.getInstance();
        System.out.println("[host] push channel: " + sdk.getPushChannel());
        // The device id arrives asynchronously, so the token is read only after the
        // onReceiveDeviceId entry has been recorded.
        waitFor("device id", () -> GamePushReceiver.received.stream().anyMatch(s -> s.startsWith("onReceiveDeviceId")));
        System.out.println("[host] channel token: " + sdk.getPushChannelToken(game));

        // One-element array so the lambda can store the result; bindTag reports through
        // KKKPushCallback rather than returning, hence the wait below.
        String[] tagResult = new String[1];
        sdk.bindTag(game, Arrays.asList(1, 2), (success, msg) -> tagResult[0] = success + " " + msg);
        waitFor("tag result", () -> tagResult[0] != null);
        System.out.println("[host] bindTag [1, 2] -> " + tagResult[0]);

        KKKAlarmMessage alarm = new KKKAlarmMessage();
        alarm.setMessageId("daily-reward");
        alarm.setTitle("Daily reward");
        alarm.setContent("Your daily reward is ready");
        Calendar time = Calendar.getInstance();
        // One minute ahead: AlarmTest shows that a time in the past schedules nothing, so the
        // alarm must lie in the future even though it is fired straight away.
        time.add(Calendar.MINUTE, 1);
        sdk.setAlarm(game, alarm, time, false, 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        System.out.println("[host] alarm due in a minute; firing it");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The activity is still resumed, so PushAlarmReceiver finds the app in the foreground and
        // calls the game back, which is what this waits for.
        waitFor("alarm", () -> GamePushReceiver.received.stream().anyMatch(s -> s.startsWith("onReceiveAlarmMessage")));
    }
}
