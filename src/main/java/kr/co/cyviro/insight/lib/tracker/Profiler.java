package kr.co.cyviro.insight.lib.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The session data of the user (member, gender, age, attributes, push token, ...), kept in the
 * preferences file "CyviroProfile", so every instance sees the same data.
 */
public class Profiler {

    private final SharedPreferences prefs;

    private Profiler(Context context) {
        prefs = context.getSharedPreferences("CyviroProfile", Context.MODE_PRIVATE);
    }

    public static Profiler getInstance(Context context) {
        return new Profiler(context);
    }

    public void putSessionData(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getSessionData(String key) {
        return prefs.getString(key, null);
    }

    public JSONObject toJson() {
        return new JSONObject(prefs.getAll());
    }
}
