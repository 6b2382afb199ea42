// Stand-in for the Cauly SDK's com.fsn.cauly.BDConst (ad service, plain): where the ad server's config is
// kept on the device.
package com.fsn.cauly;

import android.content.Context;

import java.io.File;

public class BDConst {
    public static String getLocalServerConfigPath(Context context) {
        return new File(context.getFilesDir(), "cauly_xconf.json").getPath();
    }
}
