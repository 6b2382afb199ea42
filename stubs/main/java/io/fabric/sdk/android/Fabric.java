// Stand-in for Fabric's io.fabric.sdk.android.Fabric (crash reporting service, plain): keeps the kits it
// is started with.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Kit[] kits;

    public static void with(Context context, Kit... kits) {
        Fabric.kits = kits;
    }
}
