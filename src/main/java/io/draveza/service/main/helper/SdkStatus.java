/*
 * isEnabled stores the application context, so getForceQuitCheck returns null until it has been
 * called. A refusal is a boolean under refusedKey in the "draveza" preferences, so it holds per
 * key: a different key starts enabled.
 */
package io.draveza.service.main.helper;

import android.content.Context;

import io.draveza.service.main.AppConfig;
import io.draveza.service.main.Tracker2;
import io.draveza.service.main.key.IDravezaAPI;

/**
 * Whether the tracker may run. A key the upload server refused (DravezaService marks it) stays
 * off on this device.
 */
public class SdkStatus {
    private static SdkStatus instance;
    private Context context;

    public static synchronized SdkStatus getInstance() {
        if (instance == null) {
            instance = new SdkStatus();
        }
        return instance;
    }

    public static String refusedKey(IDravezaAPI api) {
        return "refused:" + api.getKey();
    }

    public boolean isEnabled(Context context) {
        this.context = context.getApplicationContext();
        IDravezaAPI api = AppConfig.getInstance().api;
        return api != null && !context.getSharedPreferences("draveza", Context.MODE_PRIVATE).getBoolean(refusedKey(api), false);
    }

    public ForceQuitCheck getForceQuitCheck() {
        return context == null ? null : new ForceQuitCheck(context);
    }

    public boolean isRunning() {
        // Running means Tracker2 reports state 1.
        return Tracker2.getState() == 1;
    }
}
