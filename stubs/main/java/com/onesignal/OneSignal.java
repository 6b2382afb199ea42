// Stand-in for OneSignal 3.x's com.onesignal.OneSignal: the tags are kept on the device, and an opened
// push can be handed to the registered handler.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class OneSignal {
    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface GetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    private static SharedPreferences prefs;
    private static NotificationOpenedHandler openedHandler;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * The option is ignored here; in OneSignal it sets how a push is shown while the app is in
         * focus.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        /**
         * Ignored here; OneSignal uses it to unsubscribe the device while its notifications are
         * disabled.
         */
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            prefs = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
            openedHandler = handler;
        }
    }

    /** Answers later on the main thread: the stored tags, or null while none were ever sent. */
    public static void getTags(final GetTagsHandler handler) {
        final String tags = prefs.getString("tags", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.tagsAvailable(tags == null ? null : new JSONObject(tags));
                } catch (JSONException e) {
                    handler.tagsAvailable(null);
                }
            }
        });
    }

    /**
     * Tags are merged into shared preferences on the device only; OneSignal sends them to its
     * server for this device.
     */
    public static synchronized void sendTags(JSONObject keyValues) {
        try {
            String stored = prefs.getString("tags", null);
            JSONObject tags = stored == null ? new JSONObject() : new JSONObject(stored);
            for (Iterator<String> keys = keyValues.keys(); keys.hasNext(); ) {
                String key = keys.next();
                tags.put(key, keyValues.get(key));
            }
            prefs.edit().putString("tags", tags.toString()).apply();
        } catch (JSONException e) {
            Log.e("OneSignal", "sendTags", e);
        }
    }

    public static void sendTag(String key, String value) {
        try {
            sendTags(new JSONObject().put(key, value));
        } catch (JSONException e) {
            Log.e("OneSignal", "sendTag", e);
        }
    }

    /** Hands a push the user opened, with its additional data, to the handler given at init. */
    public static void handleNotificationOpen(JSONObject additionalData) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }
}
