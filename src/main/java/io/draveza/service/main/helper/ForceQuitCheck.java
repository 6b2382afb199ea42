package io.draveza.service.main.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * What SdkStatus found when the tracker started; without one (null) the tracker does not run.
 */
public class ForceQuitCheck {
    private final Context context;

    public ForceQuitCheck(Context context) {
        this.context = context;
    }

    /**
     * The tracker logs in debuggable builds of the app.
     */
    public boolean isLogEnabled() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
