// Stand-in for OneSignal 3.x's com.onesignal.NotificationOpenedReceiver: a tap on a push shown the default way
// hands its "additionalData" extra (JSON text) to the handler registered at init, then opens the app.
package com.onesignal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOpenedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("additionalData");
        try {
            OneSignal.handleNotificationOpen(data == null ? null : new JSONObject(data));
        } catch (JSONException e) {
            Log.e("OneSignal", "additionalData", e);
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
