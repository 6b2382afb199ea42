// Stand-in for the Cauly SDK's com.fsn.cauly.extras.AdvertisingIdClient (ad service, plain): the install's
// advertising id from Play services' AdvertisingIdClient, with ad tracking not limited.
package com.fsn.cauly.extras;

import android.content.Context;

public class AdvertisingIdClient {
    public static class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) {
        return new AdInfo(com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
    }
}
