package kr.co.cyviro.insight.lib.util;

import android.util.Log;

import kr.co.cyviro.insight.CyviRoCore;

public class BSDebugger {

    /**
     * Prints only while CyviRoCore.FLAG_OF_PRINT_LOG is set (meta-data CyviRoLogState).
     */
    public static void log(String tag, String msg) {
        if (CyviRoCore.FLAG_OF_PRINT_LOG) {
            Log.i(tag, msg);
        }
    }
}
