// Stand-in for OneSignal 3.x's com.onesignal.OSNotificationAction: how a push was opened.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened }

    public ActionType type;
}
