/*
 * Receives the push SDK's callbacks for the example game. Every override formats the callback name
 * plus the message's string form, appends it to the shared received list and echoes it.
 * ExampleMain and the tests poll that list by prefix to learn that a callback has arrived.
 */
package cn.k3.game.push;

import android.content.Context;

import cn.k3.gamesdk.push.KKKPushReceiver;
import cn.k3.gamesdk.push.entity.KKKAlarmMessage;
import cn.k3.gamesdk.push.entity.KKKPushMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game's receiver of the push SDK's callbacks (the SDK looks it up by this name).
 * It prints each callback and keeps it in {@link #received}.
 */
public class GamePushReceiver extends KKKPushReceiver {
    /**
     * Copy-on-write, so a reader streaming over it, as the waitFor predicates do, never hits a
     * concurrent modification while a callback appends. Nothing here clears it, so ChannelTest
     * counts entries before each case rather than expecting an empty list.
     */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    private static void print(String line) {
        received.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    public void onReceiveDeviceId(String deviceId) {
        print("onReceiveDeviceId " + deviceId);
    }

    /**
     * Returning true asks the SDK to show the message as a notification too.
     */
    @Override
    public boolean onReceiveForegroundPushMessage(Context context, KKKPushMessage message) {
        print("onReceiveForegroundPushMessage " + message);
        // Always true here, so every foreground push message is also posted as a notification;
        // MessageTest expects that notification after the callback.
        return true;
    }

    @Override
    public void onPushMessageClicked(Context context, KKKPushMessage message) {
        print("onPushMessageClicked " + message);
    }

    @Override
    public void onReceiveAlarmMessage(Context context, KKKAlarmMessage message) {
        print("onReceiveAlarmMessage " + message);
    }

    @Override
    public void onAlarmMessageClicked(Context context, KKKAlarmMessage message) {
        print("onAlarmMessageClicked " + message);
    }
}
