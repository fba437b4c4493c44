/*
 * Lifecycle hooks from started to destroyed. An SDK component implements them to follow the game's
 * activities through ActivityLifecycleDispatcher, whose activity count PushUtils also reads for
 * its foreground check.
 */
package cn.k3.gamesdk.push.util;

import android.app.Activity;
import android.os.Bundle;

/**
 * 由ActivityLifecycleDispatcher转发的Activity生命周期回调
 */
public interface ActivityLifecycleCallback {

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
