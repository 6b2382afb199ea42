// Stand-in for OneSignal 3.x's com.onesignal.NotificationExtenderService: the service an arriving push is
// handed to; its "additionalData" extra (JSON text) becomes the payload given to onNotificationProcessing.
package com.onesignal;

import android.app.IntentService;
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
        onNotificationProcessing(result);
    }
}
