// Stand-in for the Cauly SDK's com.fsn.cauly.extras.BDServerConfig (ad service, plain): the ad server's
// place-monitoring settings, read from a JSON object with the fields' names as keys.
package com.fsn.cauly.extras;

import org.json.JSONObject;

public class BDServerConfig {
    public boolean loplat_monitoring_on;
    public int loplat_monitoring_type;
    public int loplat_moveScanPeriod;
    public int loplat_stayScanPeriod;
    public int loplat_trackingScanPeriod;

    BDServerConfig(JSONObject json) {
        loplat_monitoring_on = json.optBoolean("loplat_monitoring_on");
        loplat_monitoring_type = json.optInt("loplat_monitoring_type");
        loplat_moveScanPeriod = json.optInt("loplat_moveScanPeriod");
        loplat_stayScanPeriod = json.optInt("loplat_stayScanPeriod");
        loplat_trackingScanPeriod = json.optInt("loplat_trackingScanPeriod");
    }

    @Override
    public String toString() {
        return "monitoring_on=" + loplat_monitoring_on + ", monitoring_type=" + loplat_monitoring_type
                + ", moveScanPeriod=" + loplat_moveScanPeriod + ", stayScanPeriod=" + loplat_stayScanPeriod
                + ", trackingScanPeriod=" + loplat_trackingScanPeriod;
    }
}
