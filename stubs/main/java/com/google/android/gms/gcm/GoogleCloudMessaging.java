// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: messages reach
// the app's GcmListenerService, so the instance itself has nothing to do.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }
}
