/*
 * Returns false for each received push, so the library goes on to show it as usual.
 */
package com.selridor.restart916.houhou.util;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class HouOnesignalNotification extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notificationReceivedResult) {
        return false;
    }
}
