package kr.co.cyviro.push.util;

import android.text.TextUtils;
import android.util.Log;

import kr.co.cyviro.insight.CyviRoCore;

/**
 * Log of the push and referrer code. The parts are joined with a space; it prints only while
 * CyviRoCore.FLAG_OF_PRINT_LOG is set.
 */
public class Logger {

    private static final String TAG = "DEBUG_CYVIRO_PUSH";

    public static void log(LogLevel level, String... parts) {
        if (CyviRoCore.FLAG_OF_PRINT_LOG) {
            Log.println(level.priority, TAG, TextUtils.join(" ", parts));
        }
    }

    public static void log(LogLevel level, String title, String message, Throwable t) {
        log(level, title, message + "\n" + Log.getStackTraceString(t));
    }
}
