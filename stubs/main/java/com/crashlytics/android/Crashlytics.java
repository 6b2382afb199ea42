// Stand-in for Fabric's com.crashlytics.android.Crashlytics (crash reporting service, plain).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
