/*
 * Application that turns on the SDK's debug mode before initApplication, so the detail logs also
 * cover the SDK's start-up.
 */
package cn.k3.game.push;

import android.app.Application;

import cn.k3.gamesdk.push.KKKPushSdk;

/**
 * The example game's Application: starts the push SDK.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        KKKPushSdk.getInstance().setDebugMode(true);
        KKKPushSdk.getInstance().initApplication(this);
    }
}
