package io.draveza.service.main;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import io.draveza.service.main.helper.ScreenManager;
import io.draveza.service.main.key.IDravezaAPI;
import io.draveza.service.main.service.capture.EventDispatcher;

/**
 * Settings of the running tracker. api is set by ApiKeyStore, the display values by
 * EventDispatcher.init.
 */
public class AppConfig {
    private static AppConfig instance;
    public IDravezaAPI api;
    public int sessionTimeout = 10;
    public float density = -1;
    public DisplayMetrics displayMetrics;
    private boolean logEnabled = false;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Debug mode is on while logging is: views without an id are then keyed by their text, and tab
     * views count as tappable.
     */
    public boolean isDebugMode() {
        return logEnabled;
    }

    public void flush() {
        EventDispatcher.getInstance().flush();
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    // Dialogs reported with codes 20 and 21 become screens.
    public boolean isDialogTracking() {
        return true;
    }

    /**
     * The icon goes out with the next upload, among the images.
     */
    public void setAppIcon(Bitmap icon) {
        ScreenManager.getInstance().saveImage("appIcon", icon);
    }
}
