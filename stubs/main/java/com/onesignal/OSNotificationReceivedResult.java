// Stand-in for OneSignal 3.x's com.onesignal.OSNotificationReceivedResult: a push as it arrives.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
