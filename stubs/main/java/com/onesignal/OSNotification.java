// Stand-in for OneSignal 3.x's com.onesignal.OSNotification: a push and its payload.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
