package kr.co.cyviro.insight.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * String entries kept in the SharedPreferences file of the given name.
 */
public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Returns "" for a missing key. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}
