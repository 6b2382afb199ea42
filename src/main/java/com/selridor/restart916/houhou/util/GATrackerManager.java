/*
 * Sends analytics events with a category, action and label. The Application and Activity overloads
 * take the app tracker from ApplicationClass, while the Context overload makes a new tracker from
 * GoogleAnalytics on each call; all three end in send, which builds the event hit and logs it.
 */
package com.selridor.restart916.houhou.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.selridor.restart916.houhou.ApplicationClass;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GATrackerManager {

    private static final String TAG = GATrackerManager.class.getSimpleName();

    public static void addEventTracker(Application context, String category, String action, String label){
        if(context == null) return;
        // The cast throws ClassCastException if the Application is not an ApplicationClass; a null
        // one returns before the cast.
        ApplicationClass application = (ApplicationClass)context;
        Tracker tracker = application.getTracker(ApplicationClass.TrackerName.APP_TRACKER);
        send(tracker, category, action, label);
    }

    /**
     * For an Activity argument Java picks this overload over the Context one, as the call with a
     * cast in getPlaceInfo does.
     */
    public static void addEventTracker(Activity activity, String category, String action, String label){
        if(activity == null) return;
        ApplicationClass application = (ApplicationClass) activity.getApplication();
        Tracker tracker = application.getTracker(ApplicationClass.TrackerName.APP_TRACKER);
        send(tracker, category, action, label);
    }

    public static void addEventTracker(Context context, String category, String action, String label){
        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker("UA-XXXXXXXX-X");
        send(tracker, category, action, label);
    }

    private static void send(Tracker tracker, String category, String action, String label){
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
        Log.d(TAG, "addEventTracker c: "+category+" a: "+action+" l: "+label);
    }
}
