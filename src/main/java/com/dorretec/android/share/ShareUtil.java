/*
 * Reports whether location permission is held, through one shared instance created on first use.
 */
package com.dorretec.android.share;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class ShareUtil {

	private static ShareUtil instance;

	public static ShareUtil getInstance() {
		if (instance == null) instance = new ShareUtil();
		return instance;
	}

	/**
	 * "1" when the app may use the location (fine or coarse permission granted), else "0".
	 */
	public String getIsGPS(Context context) {
		// During an incoming IPC call this checks the caller's grant, otherwise the app's own;
		// either permission alone is enough for "1".
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			return "1";
		return "0";
	}
}
