/*
 * Holds a dialog's activity, its name and whether it is fullscreen. The constructor sets all three
 * and the getters only return them.
 */
package io.draveza.service.main.model;

import android.app.Activity;

public class DialogInfo {
    private final Activity activity;
    private final String name;
    private final boolean fullscreen;

    public DialogInfo(Activity activity, String name, boolean fullscreen) {
        this.activity = activity;
        this.name = name;
        this.fullscreen = fullscreen;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getName() {
        return name;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
}
