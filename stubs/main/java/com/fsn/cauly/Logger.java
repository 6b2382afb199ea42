// Stand-in for the Cauly SDK's com.fsn.cauly.Logger (ad service, plain): writes to the Android log.
package com.fsn.cauly;

import android.util.Log;

public class Logger {
    public enum LogLevel { Debug }

    public static void writeLog(LogLevel level, String message) {
        Log.d("Cauly", message);
    }
}
