/*
 * Measures wall-clock time between setStartPoint and setEndPoint on one shared instance and logs
 * the gap in milliseconds at debug level.
 */
package com.selridor.restart916.houhou.util;

import android.util.Log;

public class CodeTimeChecker {
    private static CodeTimeChecker singleton = new CodeTimeChecker();

    /**
     * One start time serves all callers, so overlapping measurements overwrite it.
     */
    private long startTime = 0;
    private long endTime = 0;

    public static CodeTimeChecker instance(){
        return singleton;
    }

    public void setStartPoint(){
        startTime = System.currentTimeMillis();
    }

    public void setEndPoint(String TAG, String comment){
        endTime = System.currentTimeMillis();
        Log.d(TAG, comment + " : "+ (endTime-startTime) + "(ms)");
    }
}
