// Stand-in for OneSignal 3.x's com.onesignal.NotificationExtenderService: the service an arriving push is
// handed to; its "additionalData" extra (JSON text) becomes the payload given to onNotificationProcessing.
// When that returns false, the push is shown the default way ("title", "alert"); a tap goes to NotificationOpenedReceiver.
package com.onesignal;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends IntentService {
    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    protected void onHandleIntent(Intent intent) {
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        try {
            String data = intent.getStringExtra("additionalData");
            result.payload.additionalData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            Log.e("OneSignal", "additionalData", e);
        }
        if (onNotificationProcessing(result)) return;
        int id = (int) System.currentTimeMillis();
        Intent open = new Intent(this, NotificationOpenedReceiver.class).putExtra("additionalData", intent.getStringExtra("additionalData"));
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("alert"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(this, id, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, notification);
    }
}
