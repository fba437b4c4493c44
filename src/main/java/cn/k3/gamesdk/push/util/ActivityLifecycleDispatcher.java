/*
 * Forwards Android activity lifecycle events to at most one callback per activity class, found by
 * the activity's fully qualified class name, and keeps a count of started activities. One shared
 * instance comes from getInstance. It receives events only after it is registered with the
 * Application. Callers add per-class callbacks through registerListener.
 */
package cn.k3.gamesdk.push.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleDispatcher instance;

    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so it holds the number of
     * activities started but not yet stopped.
     */
    int activityCount = 0;

    private HashMap<String, ActivityLifecycleCallback> listeners = null;

    private ActivityLifecycleDispatcher() {
    }

    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static ActivityLifecycleDispatcher getInstance() {
        if(instance == null) {
            instance = new ActivityLifecycleDispatcher();
        }
        return instance;
    }

    /**
     * The key must be the fully qualified class name, because lookups use
     * activity.getClass().getName(). A second registration under the same name replaces the first.
     * The map is created on first use.
     */
    public void registerListener(String activityName, ActivityLifecycleCallback activityLifecycleCallback) {

        if(listeners == null) {
            listeners = new HashMap<>();
        }
        listeners.put(activityName, activityLifecycleCallback);
    }

    /**
     * Creation is not forwarded to listeners.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        activityCount++;

        // Events are ignored for activities that have no registered callback, and for all
        // activities before any registration.
        if(listeners != null && listeners.get(activity.getClass().getName()) != null) {

            listeners.get(activity.getClass().getName()).onActivityStarted(activity);
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {

        if(listeners != null && listeners.get(activity.getClass().getName()) != null) {

            listeners.get(activity.getClass().getName()).onActivityResumed(activity);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {

        if(listeners != null && listeners.get(activity.getClass().getName()) != null) {

            listeners.get(activity.getClass().getName()).onActivityPaused(activity);
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {

        activityCount--;

        if(listeners != null && listeners.get(activity.getClass().getName()) != null) {

            listeners.get(activity.getClass().getName()).onActivityStopped(activity);
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        if(listeners != null && listeners.get(activity.getClass().getName()) != null) {

            listeners.get(activity.getClass().getName()).onActivitySaveInstanceState(activity, outState);
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if(listeners != null && listeners.get(activity.getClass().getName()) != null) {

            listeners.get(activity.getClass().getName()).onActivityDestroyed(activity);
        }

    }

}
