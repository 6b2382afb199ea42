package io.draveza.service.main.event;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import io.draveza.service.main.callback.EventRecorder;
import io.draveza.service.main.data.Session;
import io.draveza.service.main.model.TouchEvent;

/**
 * Put on a touched view: a view that is clicked sends an accessibility event through its delegate
 * (whether or not accessibility is on), which tells that the touch reached it. The event then goes
 * on to the previous delegate. The recorder finds a list item's position itself.
 */
public class AccessibilityEventHook extends View.AccessibilityDelegate {
    private final View.AccessibilityDelegate original;
    private final EventRecorder recorder;
    private TouchEvent touchEvent;
    private Session session;

    public AccessibilityEventHook(View.AccessibilityDelegate original, TouchEvent touchEvent, Session session, EventRecorder recorder) {
        this.original = original;
        this.touchEvent = touchEvent;
        this.session = session;
        this.recorder = recorder;
    }

    public void setEventInfo(TouchEvent touchEvent) {
        this.touchEvent = touchEvent;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED || eventType == AccessibilityEvent.TYPE_VIEW_LONG_CLICKED) {
            recorder.onEvent(host, touchEvent, session, -1);
        }
        if (original != null) {
            original.sendAccessibilityEvent(host, eventType);
        } else {
            super.sendAccessibilityEvent(host, eventType);
        }
    }
}
