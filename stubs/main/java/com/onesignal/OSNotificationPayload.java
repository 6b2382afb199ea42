// Stand-in for OneSignal 3.x's com.onesignal.OSNotificationPayload: the custom data a push carries.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
