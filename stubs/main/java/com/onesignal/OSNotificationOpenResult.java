// Stand-in for OneSignal 3.x's com.onesignal.OSNotificationOpenResult: the opened push and the action taken.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
