package kr.co.cyviro.insight.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import kr.co.cyviro.push.Constants;
import kr.co.cyviro.push.PushConfig;

/**
 * The tracker's settings: the server (trkHost) and service number (appServiceNo) of the packed
 * CyviRoKey meta-data, which PushConfig reads, and the id of this install.
 */
public class BSConfig {

    private static BSConfig _config = null;

    private String trkHost;
    private int pfno;
    private String uuid;

    public static BSConfig getInstance(Context context) {
        if (_config == null) {
            PushConfig pushConfig = PushConfig.getInstance(context);
            BSConfig config = new BSConfig();
            config.trkHost = pushConfig.getTrkHost();
            config.pfno = pushConfig.getProfileNo();

            // Made once and kept, so the id stays the same on one install.
            SharedPreferences prefs = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
            config.uuid = prefs.getString("uuid", null);
            if (config.uuid == null) {
                config.uuid = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", config.uuid).apply();
            }
            _config = config;
        }
        return _config;
    }

    /** null when the config names no server. */
    public String getReferrerSaveUrl() {
        return trkHost == null ? null : trkHost + "/InsightTrk/referrerSave.json";
    }

    /** null when the config names no server. */
    public String getTrkUrl() {
        return trkHost == null ? null : trkHost + "/InsightTrk/mobileTrk.json";
    }

    public String getUuid() {
        return uuid;
    }

    public int getPfno() {
        return pfno;
    }
}
