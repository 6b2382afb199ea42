package io.draveza.service.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the started activities. The session times out when none has been started again for
 * AppConfig.sessionTimeout seconds after the last one stopped.
 */
public class SessionManager {
    private final SessionCallback callback;
    // A set, not a count: the same activity may be reported started twice (start2 and the
    // lifecycle hook).
    private final Set<Activity> startedActivities = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>()));
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (isInBackground()) {
                callback.onSessionTimeout();
            }
        }
    };

    public SessionManager(SessionCallback callback) {
        this.callback = callback;
    }

    public void onActivityStart(Activity activity) {
        handler.removeCallbacks(timeout);
        startedActivities.add(activity);
    }

    public void onActivityStop(Activity activity) {
        startedActivities.remove(activity);
        if (isInBackground()) {
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, AppConfig.getInstance().sessionTimeout * 1000L);
        }
    }

    public boolean isInBackground() {
        return startedActivities.isEmpty();
    }
}
