/*
 * Checks local alarms against Robolectric's shadow AlarmManager. Alarms are scheduled through the
 * SDK and then fired by hand with fireNext, which also idles the main looper so the broadcast
 * reaches PushAlarmReceiver. The main test walks one activity from foreground to background,
 * checking game callbacks, notifications and a tap on a notification. The other tests check
 * cancellation by id and the arguments that must schedule nothing.
 */
package cn.k3.gamesdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.k3.game.push.GameActivity;
import cn.k3.gamesdk.push.entity.KKKAlarmMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** Local alarms. */
public class AlarmTest extends PushTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static KKKAlarmMessage alarm(String messageId) {
        KKKAlarmMessage message = new KKKAlarmMessage();
        message.setMessageId(messageId);
        message.setTitle("Energy full");
        message.setContent("Come back and play");
        return message;
    }

    private static Calendar inMinutes(int minutes) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        return time;
    }

    private void fireNext() {
        // Fires the earliest scheduled alarm without advancing the clock.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // Idling delivers the broadcast queued by fireAlarm to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dueAlarmGoesToTheGameInForegroundAndToANotificationInBackground() throws Exception {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        sdk.setAlarm(app, alarm("fg"), inMinutes(5), false, 0);
        fireNext();
        // The activity is resumed, so the message reaches the game and, with false as the fourth
        // argument, no notification is posted.
        assertTrue(received("onReceiveAlarmMessage").get(0).contains("messageId='fg'"));
        assertEquals(0, shadowOf(notificationManager()).getAllNotifications().size());

        sdk.setAlarm(app, alarm("fg-notify"), inMinutes(5), true, 1);
        fireNext();
        assertTrue(received("onReceiveAlarmMessage").get(1).contains("messageId='fg-notify'"));
        // Still in the foreground, but this time the game gets the callback and a notification is
        // posted as well.
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());

        // Stopping the activity drops the started count to zero, so the next alarm finds the app
        // in the background.
        game.pause().stop();
        notificationManager().cancelAll();
        // Notifications and recorded activity starts are cleared so that get(0) and
        // getNextStartedActivity below see only what the background alarm causes.
        shadowOf(app).clearNextStartedActivities();
        sdk.setAlarm(app, alarm("bg"), inMinutes(5), false, 2);
        fireNext();
        // Still 2: in the background the game gets no callback, only the notification.
        assertEquals(2, received("onReceiveAlarmMessage").size());
        Notification shown = shadowOf(notificationManager()).getAllNotifications().get(0);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));

        // Sending the content intent stands for the user's tap; after idling, the game is told of
        // the click and its launcher activity is started.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received("onAlarmMessageClicked").get(0).contains("messageId='bg'"));
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), launched.getComponent().getClassName());
    }

    @Test
    public void cancelledAlarmIsRemoved() {
        sdk.setAlarm(app, alarm("keep"), inMinutes(5), false, 0);
        sdk.setAlarm(app, alarm("cancel"), inMinutes(6), false, 0);
        sdk.cancelAlarm(app, "cancel");
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The saved intent's data carries the message id, which tells the kept alarm apart from
        // the cancelled one.
        assertEquals("keep", shadowOf(alarms().getScheduledAlarms().get(0).operation).getSavedIntent().getData().toString());
    }

    @Test
    public void setAlarmRefusesBadArguments() {
        // Each call breaks one rule: a time a minute in the past, hint 4, hint -1, an empty
        // message id.
        sdk.setAlarm(app, alarm("past"), inMinutes(-1), false, 0);
        sdk.setAlarm(app, alarm("type"), inMinutes(5), false, 4);
        sdk.setAlarm(app, alarm("type"), inMinutes(5), false, -1);
        sdk.setAlarm(app, alarm(""), inMinutes(5), false, 0);
        assertEquals(0, alarms().getScheduledAlarms().size());
    }
}
