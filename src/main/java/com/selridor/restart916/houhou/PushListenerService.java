package com.selridor.restart916.houhou;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives the SNS push messages. While HouTabViewPager is showing (its "sns-notification" receiver
 * is registered), the message goes to it as a local broadcast with the "data" Bundle extra; otherwise
 * it is posted as a notification that opens the app.
 */
public class PushListenerService extends GcmListenerService {

    /**
     * The message text of an SNS push: its "default" entry, else its "message" entry.
     */
    public static String getMessage(Bundle data) {
        if (data == null) return null;
        String message = data.getString("default");
        return message != null ? message : data.getString("message");
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Intent intent = new Intent("sns-notification");
        intent.putExtra("data", data);
        if (LocalBroadcastManager.getInstance(this).sendBroadcast(intent)) return;

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, StartActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(getString(R.string.houhou_push))
                .setContentText(getMessage(data))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
    }
}
