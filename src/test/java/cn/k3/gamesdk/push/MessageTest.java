/*
 * Exercises the message paths. Getui pass-through data is fed straight to GTPushIntentService,
 * taps on the SDK's own notifications are replayed through their content intents, and taps are
 * routed through vendor click activities. After each step the test checks the notifications
 * posted, the activity started, GamePushReceiver's recorded callbacks and backend.reports. An
 * arrival shows up there as code 3 and a tap as code 4.
 */
package cn.k3.gamesdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.k3.game.push.GameActivity;
import cn.k3.gamesdk.push.impl.gt.GTPushIntentService;
import cn.k3.gamesdk.push.impl.hw.HWNotificationClickedActivity;
import cn.k3.gamesdk.push.impl.oppo.OppoMessageHandler;
import cn.k3.gamesdk.push.impl.oppo.OppoNotificationClickedActivity;
import cn.k3.gamesdk.push.impl.xm.XMNotificationClickedActivity;

import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Getui pass-through messages, a tap on the SDK's notification, a tap through a vendor activity. */
public class MessageTest extends PushTestBase {

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    private void receiveGetuiMessage(String json) {
        // setupService creates the service and runs its onCreate, as the system would, before the
        // message is delivered.
        GTPushIntentService service = Robolectric.setupService(GTPushIntentService.class);
        service.onReceiveMessageData(app, new GTTransmitMessage("gt-app", "gt-task", "gt-msg", app.getPackageName(),
                "gt-client", json.getBytes()));
    }

    @Test
    public void getuiMessageInForegroundGoesToTheGameThenToANotification() throws Exception {
        register("channel-messages");
        Robolectric.buildActivity(GameActivity.class).setup();
        receiveGetuiMessage(message("fg-task", 2, 0, ""));
        // The arrival report and the foreground callback both happen asynchronously, so the test
        // polls for both before asserting.
        waitFor(() -> backend.reports.contains("fg-task:3") && !received("onReceiveForegroundPushMessage").isEmpty());
        assertTrue(received("onReceiveForegroundPushMessage").get(0).contains("taskId='fg-task', title='Event'"));
        // GamePushReceiver returned true, so a notification carrying the message text is posted as
        // well.
        assertEquals("A new event starts", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void getuiMessageInBackgroundIsANotificationAndBadJsonIsDropped() throws Exception {
        // Malformed JSON is dropped: afterwards exactly one notification exists, from the valid
        // message.
        receiveGetuiMessage("{not json");
        receiveGetuiMessage(message("bg-task", 1, 0, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        assertEquals("Event", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // No activity was started, so the app is in the background and the game gets no foreground
        // callback.
        assertTrue(received("onReceiveForegroundPushMessage").isEmpty());
    }

    @Test
    public void tapOnNotificationIsReportedOpensItsTargetAndTellsTheGame() throws Exception {
        register("channel-taps");
        // click_type 1: the URL, 2: the deep link inside the game, else the game is launched
        String[] urls = {"", "https://www.example.com/event", "k3game://event/7"};
        // urls is indexed by click type; type 0 gets an empty url and must launch the game
        // instead.
        for (int clickType : new int[]{1, 2, 0}) {
            // Cleared each round so get(0) is always the notification just posted.
            notificationManager().cancelAll();
            receiveGetuiMessage(message("tap-" + clickType, 2, clickType, urls[clickType]));
            notifications().get(0).contentIntent.send();
            // Code 4 is the tap report for this round's task and arrives asynchronously.
            waitFor(() -> backend.reports.contains("tap-" + clickType + ":4"));
            List<String> clicked = received("onPushMessageClicked");
            assertTrue(clicked.get(clicked.size() - 1).contains("taskId='tap-" + clickType + "'"));
            Intent opened = shadowOf(app).getNextStartedActivity();
            if (clickType == 0) {
                assertEquals(GameActivity.class.getName(), opened.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(urls[clickType], opened.getDataString());
                // Deep links are pinned to the game's package, while web links leave the package
                // unset.
                assertEquals(clickType == 2 ? app.getPackageName() : null, opened.getPackage());
            }
        }
    }

    private Activity tap(Class<? extends Activity> activity, Intent intent) {
        // Forgets earlier starts so that the next getNextStartedActivity is the one this tap
        // caused.
        shadowOf(app).clearNextStartedActivities();
        // setup runs the click activity through create and resume, where it handles its data and
        // finishes.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void vendorClickActivitiesReportTellTheGameAndOpenThePage() throws Exception {
        register("channel-vendor-taps");
        // For the first two click activities the payload travels in the data query parameter of a
        // view URI; OPPO's reads it from an intent extra instead.
        Uri hw = Uri.parse("kkkpush://cn.k3.game.push/hw").buildUpon()
                .appendQueryParameter("data", message("hw-task", 2, 1, "k3game://shop")).build();
        // isFinishing shows the activity closes itself after handing the tap on.
        assertTrue(tap(HWNotificationClickedActivity.class, new Intent(Intent.ACTION_VIEW, hw)).isFinishing());
        assertEquals("k3game://shop", shadowOf(app).getNextStartedActivity().getDataString());

        Uri xm = Uri.parse("kkkpush://cn.k3.game.push/xm").buildUpon()
                .appendQueryParameter("data", message("xm-task", 2, 2, "https://www.example.com/news")).build();
        assertTrue(tap(XMNotificationClickedActivity.class, new Intent(Intent.ACTION_VIEW, xm)).isFinishing());
        assertEquals("https://www.example.com/news", shadowOf(app).getNextStartedActivity().getDataString());

        Intent oppo = new Intent().putExtra("data", message("oppo-task", 2, 1, "k3game://mail"));
        assertTrue(tap(OppoNotificationClickedActivity.class, oppo).isFinishing());
        assertEquals("k3game://mail", shadowOf(app).getNextStartedActivity().getDataString());

        // an OPPO pass-through message that is an intent URI of an installed activity starts it
        OppoMessageHandler.dispatchUri(app, new Intent(app, GameActivity.class).toUri(Intent.URI_INTENT_SCHEME));
        assertEquals(GameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Reports and callbacks for the three taps arrive asynchronously, so they are awaited
        // together here.
        waitFor(() -> backend.reports.containsAll(List.of("hw-task:4", "xm-task:4", "oppo-task:4"))
                && received("onPushMessageClicked").size() == 3);

        Uri noData = Uri.parse("kkkpush://cn.k3.game.push/xm");
        // Without usable data each activity still finishes but starts nothing and tells the game
        // nothing, so the click count stays at 3.
        assertTrue(tap(HWNotificationClickedActivity.class, new Intent()).isFinishing());
        assertTrue(tap(XMNotificationClickedActivity.class, new Intent(Intent.ACTION_VIEW, noData)).isFinishing());
        assertTrue(tap(OppoNotificationClickedActivity.class, new Intent()).isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(3, received("onPushMessageClicked").size());
    }
}
