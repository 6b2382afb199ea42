/*
 * Only the start and stop of an activity are passed on, to Tracker2; the other callbacks are
 * empty.
 */
package io.draveza.service.main.hook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.draveza.service.main.Tracker2;

/**
 * Tracks every activity of the app once the tracker has started (API 14 and up).
 */
public class ActivityLifecycleHook implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityStarted(Activity activity) {
        // The start and stop pair, not resume and pause, marks when an activity can be seen.
        Tracker2.onActivityStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Each stop is paired with the start above.
        Tracker2.stopTracking(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
