// Stand-in for the AWS Mobile Hub helper class com.amazonaws.mobile.push.PushManager: registration gives
// this install its own endpoint name; the endpoint, the push switch and the topic subscriptions are kept
// on the device.
package com.amazonaws.mobile.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * In this stub, registration, the push switch and topic subscriptions only write the app's
 * preferences; the Mobile Hub helper registers with GCM and Amazon SNS instead.
 */
public class PushManager {
    public interface PushStateListener {
        void onPushStateChange(PushManager pushManager, boolean isPushEnabled);
    }

    private static PushStateListener pushStateListener;

    private final SharedPreferences prefs;

    public PushManager(Context context) {
        prefs = context.getSharedPreferences("aws_push", Context.MODE_PRIVATE);
    }

    public static void setPushStateListener(PushStateListener listener) {
        pushStateListener = listener;
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public void registerDevice() {
        if (!isRegistered()) {
            prefs.edit().putString("endpointArn", "endpoint/" + UUID.randomUUID()).apply();
        }
    }

    public boolean isRegistered() {
        return getEndpointArn() != null;
    }

    public void setPushEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
        if (pushStateListener != null) {
            pushStateListener.onPushStateChange(this, enabled);
        }
    }

    public SnsTopic getDefaultTopic() {
        return new SnsTopic("default", prefs.getBoolean("subscribed.default", false));
    }

    public void subscribeToTopic(SnsTopic topic) {
        prefs.edit().putBoolean("subscribed." + topic.getDisplayName(), true).apply();
        topic.subscribed = true;
    }

    public String getEndpointArn() {
        return prefs.getString("endpointArn", null);
    }
}
