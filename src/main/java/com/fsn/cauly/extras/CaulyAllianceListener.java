package com.fsn.cauly.extras;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.format.DateUtils;
import android.util.Log;

import com.fsn.cauly.BDCommand;
import com.fsn.cauly.BDConst;
import com.fsn.cauly.Logger;
import com.fsn.cauly.Logger.LogLevel;
import com.loplat.placeengine.Plengi;
import com.loplat.placeengine.PlengiListener;
import com.loplat.placeengine.PlengiResponse;

/**
 * Plengi listener that turns each engine response into a readable string and rebroadcasts it. It
 * also refreshes the server config at most once an hour and uses it to start or stop monitoring.
 */
public class CaulyAllianceListener implements PlengiListener {
	public static final String LOG_TAG = "alliance";

	private final Context context;

	BDServerConfig serverConfig;
	/**
	 * Static, so the one-hour throttle is shared by every instance in the process. It is set only
	 * when a fetch succeeds, so a failed fetch is retried on the next call.
	 */
	static long lastConfigTime = 0;

	static final int CID_GET_SERVER_CONFIG = 5;

	private boolean debug = true;

	String appCode;

	public CaulyAllianceListener(Context context, String appCode) {
		this.context = context;
		this.appCode = appCode;
		// responses are broadcast only when the app is debuggable (ApplicationInfo.FLAG_DEBUGGABLE)
		debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// First fetch. isInit true means a config with monitoring on initializes the engine
		// instead of only starting it.
		checkXConf(true);

	}

	/* (non-Javadoc)
	 * @see com.loplat.placeengine.PlengiListener#listen(com.loplat.placeengine.PlengiResponse)
	 */
	@Override
	public void listen(final PlengiResponse result) {
		Logger.writeLog(LogLevel.Debug, "CaulyLoplatPlengiListener: "
				+ result.type);
		
		// Every response can trigger a config refresh; checkXConf throttles it.
		checkXConf(false);
		
		// Result 2 reports an error. Only its reason is forwarded and no place fields are read.
		if( result.result == 2 ) {
			sendLoplatResponseToApplication(CaulyAllianceManager.EXTRA_TYPE_ERROR, result.errorReason);
			return;
		}

		if (result.type == 1) {
			String place_name = result.place.name;
			String place_tag = result.place.tags;
			int floor = result.place.floor;
			String client_code = result.place.client_code;
			float accuracy = result.place.accuracy;
			float threshold = result.place.threshold;

			String placeInfo = place_name + ": " + place_tag + ", " + floor
					+ ", " + String.format("%.3f", accuracy) + "/"
					+ String.format("%.3f", threshold);
			
			// Equal values count as "(Nearby)". For example: "Cafe: tag, 2, 0.850/0.700 (In)".
			if (accuracy > threshold) {
				placeInfo = placeInfo + " (In)";
			} else {
				placeInfo = placeInfo + " (Nearby)";
			}

			if (client_code != null) {
				placeInfo = placeInfo + ", client_code: " + client_code;
			}
			sendLoplatResponseToApplication(CaulyAllianceManager.EXTRA_TYPE_PLACE_INFO, placeInfo);
			
		} else if (result.type == 2) {
			String placeEventInfo = "PLACE EVENT: " + result.placeEvent;
			// Only event 1 appends place details; other events send just the event number.
			if (result.placeEvent == 1) {
				placeEventInfo = placeEventInfo + " - " + result.place.name + " (" + result.place.floor + "F)" + ", client_code: " + result.place.client_code;
			}
			
			Logger.writeLog(LogLevel.Debug, placeEventInfo);
			sendLoplatResponseToApplication(CaulyAllianceManager.EXTRA_TYPE_PLACE_EVENT, placeEventInfo);

		} else if (result.type == 3) {
			String placeEventInfo = "PLACE EVENT: ";
			// With no place, the text stays "PLACE EVENT: ".
			if (result.place != null) {
				placeEventInfo = placeEventInfo + " - " + result.place.name + " (" + result.place.floor + "F)" + ", client_code: " + result.place.client_code;
			}
			
			Logger.writeLog(LogLevel.Debug, placeEventInfo);
			sendLoplatResponseToApplication(CaulyAllianceManager.EXTRA_TYPE_PLACE_EVENT, placeEventInfo);

		} else if (result.type == 5) {
			String nearbyUserIds = "";
			// Ids are joined with a trailing space; an empty list sends "".
			for (PlengiResponse.Person p : result.persons) {

				nearbyUserIds += p.uniqueUserId + " ";
			}
			sendLoplatResponseToApplication(CaulyAllianceManager.EXTRA_TYPE_NEARBY, nearbyUserIds);
		}

	}
	/**
	 * Fetches config unless the last success was under 3,600,000 ms (one hour) ago. The result is
	 * handled later, in the completion callback.
	 */
	private void checkXConf(boolean isInit) {
		long currentTime = System.currentTimeMillis();

		if (currentTime - lastConfigTime < DateUtils.HOUR_IN_MILLIS) {
			return;
		}
		
		String xconfPath = BDConst.getLocalServerConfigPath(context);
		
		BDGetServerConfigCommand cmdGetConfig = new BDGetServerConfigCommand(context, appCode, xconfPath);
		cmdGetConfig.setReuseCachedFile(false);
		cmdGetConfig.setTag(CID_GET_SERVER_CONFIG);
		
		cmdGetConfig.setOnCommandResult(new BDCommand.OnCommandCompletedListener() {
			
			@Override
			public void onCommandCompleted(BDCommand command) {
				BDGetServerConfigCommand cmdConfig = (BDGetServerConfigCommand)command;
				Logger.writeLog(LogLevel.Debug, "BDGetServerConfigCommand = " + cmdConfig);
				
				// Only error code 0 updates lastConfigTime and applies the config.
				if(cmdConfig != null && cmdConfig.getErrorCode() == 0){
					lastConfigTime = System.currentTimeMillis();
					serverConfig = cmdConfig.getConfigData();
					Logger.writeLog(LogLevel.Debug, "serverConfig = " + serverConfig.toString());
					handleServerConfig(serverConfig, isInit);
				} else {
					if(cmdConfig == null){
						Logger.writeLog(LogLevel.Debug, "BDGetServerConfigCommand = " + null);
					} else {
						Logger.writeLog(LogLevel.Debug, "BDGetServerConfigCommand getErrorCode() = " + cmdConfig.getErrorCode() + ", getErrorMsg() = " + cmdConfig.getErrorMsg());
					}
				}
			}
		});
		
		cmdGetConfig.execute();
	}
	
	/**
	 * Monitoring on: the first fetch initializes the engine and later fetches only start it.
	 * Monitoring off: stop. Scan periods change only for types 0 and 1; other types are set with
	 * periods left as they are.
	 */
	private void handleServerConfig(BDServerConfig serverConfig, boolean isInit) {
		if(serverConfig.loplat_monitoring_on){
			if ( isInit ) {
				initPlaceEngine();
			} else {
				Plengi.getInstance(context).start();
			}
		} else {
			Plengi.getInstance(context).stop();
		}
		int monitoringType = serverConfig.loplat_monitoring_type;
		Plengi.getInstance(context).setMonitoringType(monitoringType);
		
		if(monitoringType == 0){
			Plengi.getInstance(context).setMonitoringType(0);
			int moveScan = serverConfig.loplat_moveScanPeriod;
			int stayScan = serverConfig.loplat_stayScanPeriod;

			Plengi.getInstance(context).setScanPeriod(moveScan, stayScan);
		}else if(monitoringType == 1){
			Plengi.getInstance(context).setMonitoringType(1);
			int scanPeriod = serverConfig.loplat_trackingScanPeriod;
			Plengi.getInstance(context).setScanPeriodTracking(scanPeriod);
		}
	}
	private void sendLoplatResponseToApplication(String type, String response) {

		Logger.writeLog(LogLevel.Debug, "type = " + type + ", response = "
				+ response);
		// Logging always happens; the broadcast is sent only in debuggable builds.
		if (debug) {
			Intent intent = new Intent();
			intent.setAction(CaulyAllianceManager.ACTION_CAULY_ALLIANCE_RESPONSE);
			intent.putExtra(CaulyAllianceManager.EXTRA_TYPE, type);
			intent.putExtra(CaulyAllianceManager.EXTRA_RESPONSE, response);
			context.getApplicationContext().sendBroadcast(intent);
		}
	}
	
	/**
	 * The ad-id lookup runs on a new thread. If limit-ad-tracking is on, the engine is neither
	 * initialized nor started. Any Throwable is logged and swallowed.
	 */
	private void initPlaceEngine() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
					boolean isLAT = adInfo.isLimitAdTrackingEnabled();

					if (isLAT) {
						return;
					}

					String uniqueUserId = adInfo.getId();
					// The server config's type: this runs after handleServerConfig has applied it, so
					// init applies the same type and periods instead of resetting them.
					final int monitoringType = serverConfig.loplat_monitoring_type;

					String clientId = "YOUR_LOPLAT_CLIENT_ID";
					String clientKey = "YOUR_LOPLAT_CLIENT_KEY";

					initPlaceEngine(context, clientId, clientKey, uniqueUserId, monitoringType);
					startPlaceMonitoring(context);
				}catch (Throwable e) {
					Log.e("alliance", "CaulyAllianceListener init : " + e.getClass().getName() + " - " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Codes 1, 3 and 4 are logged as success, no internet and no Wi-Fi scan; other codes are
	 * returned unlogged.
	 */
	private int initPlaceEngine(Context context, String clientId, String clientKey, String uniqueUserId, int monitoringType) {
		int ret = Plengi.getInstance(context).init(clientId, clientKey, uniqueUserId);
		Logger.writeLog(LogLevel.Debug, "initPlaceEngine init result = " + ret);
		Logger.writeLog(LogLevel.Debug, "initPlaceEngine init clientId = " + clientId);
		Logger.writeLog(LogLevel.Debug, "initPlaceEngine init uniqueUserId = " + uniqueUserId);
		Logger.writeLog(LogLevel.Debug, "initPlaceEngine init monitoringType = " + monitoringType);
		
		if (ret == 1) {
			Log.d("alliance", "CaulyAllianceListener Initialization : SUCCESS");
		} else if (ret == 3) {
			Log.d("alliance", "CaulyAllianceListener Initialization : INTERNET UNAVAILABLE");
		} else if (ret == 4) {
			Log.d("alliance", "CaulyAllianceListener Initialization : WIFI SCAN UNAVAILABLE");
		}

		if(monitoringType == 0){
			Plengi.getInstance(context).setMonitoringType(0);
			Plengi.getInstance(context).setScanPeriod(serverConfig.loplat_moveScanPeriod, serverConfig.loplat_stayScanPeriod);
		}else if(monitoringType == 1){
			Plengi.getInstance(context).setMonitoringType(1);
			Plengi.getInstance(context).setScanPeriodTracking(serverConfig.loplat_trackingScanPeriod);
		}

		return ret;
	}

	private int startPlaceMonitoring(Context context) {
		int ret = 0;
		try {
			ret = Plengi.getInstance(context).start();
			Logger.writeLog(LogLevel.Debug, "startPlaceMonitoring start result = " + ret);
			
			if (ret == 1) {
				Log.d("alliance", "CaulyAllianceListener startPlaceMonitoring : SUCCESS");
			} else if (ret == 3) {
				Log.e("alliance", "CaulyAllianceListener startPlaceMonitoring : INTERNET UNAVAILABLE");
			} else if (ret == 4) {
				Log.e("alliance", "CaulyAllianceListener startPlaceMonitoring : WIFI SCAN UNAVAILABLE");
			}
		} catch (Throwable e) {
			Log.e("alliance", "CaulyAllianceListener startPlaceMonitoring : " + e.getClass().getName() + " - " + e.getMessage());
		}

		return ret;

}
}
