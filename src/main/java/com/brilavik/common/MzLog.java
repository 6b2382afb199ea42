package com.brilavik.common;

import android.util.Log;

/**
 * Debug logs of the ad library: ntlog for the network side, datalog for parsed data.
 */
public class MzLog {

	public static void ntlog(String msg) {
		Log.d("MzLog.nt", msg);
	}

	public static void datalog(String msg) {
		Log.d("MzLog.data", msg);
	}
}
