/*
 * Launcher activity that starts the push SDK: on every create it records the privacy agreement
 * first and then calls init with this activity, so init runs with agreement already recorded.
 */
package cn.k3.game.push;

import android.app.Activity;
import android.os.Bundle;

import cn.k3.gamesdk.push.KKKPushSdk;

/**
 * The example game's launcher activity. A real game calls setPrivacyAgree once the player has agreed to
 * its privacy policy; the example takes that as given.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KKKPushSdk.getInstance().setPrivacyAgree();
        KKKPushSdk.getInstance().init(this);
    }
}
