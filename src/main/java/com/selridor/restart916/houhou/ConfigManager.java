/*
 * Stores and reads string settings in a private SharedPreferences file named config, through one
 * lazily created shared instance. init must be called with a Context before any read or write
 * takes effect: until then every put is dropped and every get returns null. Every public read and
 * write goes through putConfigBySharePreferences or getConfigBySharePreferences, which open the
 * preferences anew on each call.
 */
package com.selridor.restart916.houhou;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigManager {

    private static final String TAG = ConfigManager.class.getSimpleName();

    /**
     * 싱글톤.
     */
    private static ConfigManager mInstance = null;

    /**
     * Null until init runs; both helper methods check it and skip the preference access while it
     * is null.
     */
    private Context context;
    private String DEFAULT_PREF_NAME = "config";

    private ConfigManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ConfigManager instance() {
        if (mInstance == null) {
            mInstance = new ConfigManager();
        }

        return mInstance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /***
     * 지정된 설정값을 가져온다.
     *
     * @param key
     * @return 설정값
     */
    public String getConfig(String key) {
        /**
         * SharedPreferences 사용. Preference 이름은 "config". 
         */
        return getConfigBySharePreferences(DEFAULT_PREF_NAME, key, null);
    }

    /**
     * Reads on the calling thread and calls listener.done before returning; with a null listener
     * the value is read and discarded.
     */
    public void getConfigInBackground(String key, final OnGetConfigFinishListener listener) {
        String result = getConfigBySharePreferences(DEFAULT_PREF_NAME, key, null);
        if (listener != null) {
            listener.done(result);
        }
    }

    /**
     * 설정값을 저장한다.
     *
     * @param pref
     * @param key
     * @param value
     */
    private void putConfig(String pref, String key, String value) {
        putConfigBySharePreferences(pref, key, value);
    }

    /**
     * 설정값을 저장한다.
     *
     * @param key
     * @param value
     */
    public void putConfig(String key, String value) {
        /**
         * SharedPreferences 사용. Preference 이름은 "config". 
         */
        putConfig(DEFAULT_PREF_NAME, key, value);
    }
    
    private void putConfigBySharePreferences(String pref, String key, String value) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, so a getConfig right afterwards sees the
        // new value.
        editor.commit();
    }

    private String getConfigBySharePreferences(String pref, String key, String defValue) {
        if (context == null) {
            return defValue;
        }

        SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        try {
            // getString throws ClassCastException when the key holds a non-String value; that
            // case, like any other exception, yields defValue.
            return prefs.getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Storing null through Editor.putString removes the entry, so later getConfig calls for this
     * key return null.
     */
    public void initialize(String key){
        putConfig(DEFAULT_PREF_NAME, key, null);
    }

    public interface OnGetConfigFinishListener {
        public void done(String result);
    }

}
