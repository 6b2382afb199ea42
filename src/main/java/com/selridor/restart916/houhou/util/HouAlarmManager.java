/*
 * Schedules HouWebService to start through AlarmManager right away and then every interval
 * milliseconds of elapsed time, waking the device if it is asleep.
 */
package com.selridor.restart916.houhou.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class HouAlarmManager {

    private static final String TAG = HouAlarmManager.class.getSimpleName();

    public void setAlarm(Context context, long interval){
        if(context == null){
            Log.d(TAG, "setAlarm: context is null.");
            return;
        }
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, HouWebService.class);
        // Request code 0 and no flags return the same PendingIntent on each call, so a new
        // setAlarm replaces the earlier repeating alarm rather than adding a second one.
        PendingIntent startPIntent = PendingIntent.getService(context, 0, intent, 0);

        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), interval, startPIntent);
    }
}
