/*
 * Gets a clicked view with its touch and object; AccessibilityEventHook passes position -1.
 */
package io.draveza.service.main.callback;

import android.view.View;

import io.draveza.service.main.data.Session;
import io.draveza.service.main.model.TouchEvent;

public interface EventRecorder {
    void onEvent(View host, TouchEvent touchEvent, Session objectInfo, int position);
}
