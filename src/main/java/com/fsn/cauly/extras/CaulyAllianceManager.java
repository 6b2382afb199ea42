package com.fsn.cauly.extras;

import android.content.Context;
import android.util.Log;

import com.fsn.cauly.Logger;
import com.fsn.cauly.Logger.LogLevel;
import com.loplat.placeengine.Plengi;

/**
 * Process-wide singleton that attaches CaulyAllianceListener to Plengi and wraps start and stop
 * with logging.
 */
public class CaulyAllianceManager {
	private static CaulyAllianceManager caulyLoplatManager;
	public static final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 256;

	Plengi plengi = null;

	/**
	 * Receivers filter on this action, then read EXTRA_TYPE (one of the EXTRA_TYPE_* values) and
	 * EXTRA_RESPONSE (the text).
	 */
	public static final String ACTION_CAULY_ALLIANCE_RESPONSE = "net.cauly.alliance.response";
	public static final String EXTRA_TYPE = "extra_type";
	public static final String EXTRA_RESPONSE = "extra_response";

	public static final String EXTRA_TYPE_PLACE_INFO = "extra_type_place_info";
	public static final String EXTRA_TYPE_PLACE_EVENT = "extra_type_place_event";
	public static final String EXTRA_TYPE_NEARBY = "extra_type_nearby";
	public static final String EXTRA_TYPE_ERROR = "action_type_error";
	public static final String LOG_TAG = "alliance";

	private CaulyAllianceManager() {
	}

	public static CaulyAllianceManager getInstance() {
		if (caulyLoplatManager == null) {
			synchronized (CaulyAllianceManager.class) {
				// The second check stops two threads that both passed the first check from
				// creating two instances.
				if (caulyLoplatManager == null) {
					caulyLoplatManager = new CaulyAllianceManager();
				}
			}
		}
		return caulyLoplatManager;
	}

	/**
	 * Each call builds a new listener, and each listener starts a config fetch subject to the
	 * shared hourly throttle.
	 */
	public void init(Context context, String appCode) {
		plengi = Plengi.getInstance(context);
		plengi.setListener(new CaulyAllianceListener(context, appCode));
	}


	private int requestLocationInfo(Context context) {
		int ret = Plengi.getInstance(context).refreshPlace();
		Logger.writeLog(LogLevel.Debug,
				"requestLocationInfo refreshPlace result = " + ret);

		return ret;
	}

	/**
	 * Returns 0 if start threw; otherwise returns the engine's code.
	 */
	public int startPlaceMonitoring(Context context) {
		int ret = 0;
		try {
			ret = Plengi.getInstance(context).start();
			Logger.writeLog(LogLevel.Debug,
					"startPlaceMonitoring start result = " + ret);

			if (ret == 1) {
				Log.d("alliance", "CaulyAllianceManager startPlaceMonitoring : SUCCESS");
			} else if (ret == 3) {
				Log.e("alliance", "CaulyAllianceManager startPlaceMonitoring : INTERNET UNAVAILABLE");
			} else if (ret == 4) {
				Log.e("alliance", "CaulyAllianceManager startPlaceMonitoring : WIFI SCAN UNAVAILABLE");
			}
		} catch (Throwable e) {
			Log.e("alliance", "CaulyAllianceManager startPlaceMonitoring : " + e.getClass().getName() + " - " + e.getMessage());
		}

		return ret;

	}

	/**
	 * Returns 0 if stop threw; otherwise returns the engine's code.
	 */
	public int stopPlaceMonitoring(Context context) {
		int ret = 0;

		try {
			ret = Plengi.getInstance(context).stop();
			Logger.writeLog(LogLevel.Debug,
					"stopPlaceMonitoring stop result = " + ret);

			if (ret == 1) {
				Log.d("alliance", "CaulyAllianceManager stopPlaceMonitoring : SUCCESS");
			} else if (ret == 3) {
				Log.e("alliance", "CaulyAllianceManager stopPlaceMonitoring : INTERNET UNAVAILABLE");
			} else if (ret == 4) {
				Log.e("alliance", "CaulyAllianceManager stopPlaceMonitoring : WIFI SCAN UNAVAILABLE");
			}
		} catch (Throwable e) {
			Log.e("alliance", "CaulyAllianceManager stopPlaceMonitoring : " + e.getClass().getName() + " - " + e.getMessage());
		}
		return ret;
	}

}
