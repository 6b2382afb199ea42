/*
 * Events from all callers collect in one JSONArray held by a lazily created singleton. dispatch
 * and flush lock on that singleton, so an event added during a flush goes either into that batch
 * or into the next one, never both. init copies the activity's display metrics and density into
 * AppConfig.
 */
package io.draveza.service.main.service.capture;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.draveza.service.main.AppConfig;
import io.draveza.service.main.Tracker2;
import io.draveza.service.main.data.EventMessage;
import io.draveza.service.main.data.ScreenInfo;
import io.draveza.service.main.data.Session;
import io.draveza.service.main.helper.ForceQuitCheck;
import io.draveza.service.main.helper.ScreenManager;
import io.draveza.service.main.model.TouchEvent;

/**
 * Queues the recorded events. A flush hands them, with the images taken so far, to DravezaService
 * as one batch (code 123); while the service is not bound they stay queued.
 */
public class EventDispatcher {
    private static EventDispatcher instance;
    /**
     * flush replaces this array rather than clearing it, because the old array now belongs to the
     * batch being sent.
     */
    private JSONArray queue = new JSONArray();

    public static synchronized EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void init(Activity activity) {
        AppConfig config = AppConfig.getInstance();
        config.displayMetrics = activity.getResources().getDisplayMetrics();
        config.density = config.displayMetrics.density;
    }

    public synchronized void dispatch(EventMessage message) {
        queue.put(new JSONObject(message));
    }

    public void dispatchTouch(TouchEvent touchEvent, Session objectInfo) {
        // Without an object, the touch's end point is recorded, cut to whole pixels. For example,
        // an end at 120.7, 45.2 is recorded as 120, 45.
        if (objectInfo == null) {
            dispatch(new EventMessage(touchEvent, (int) touchEvent.getX(), (int) touchEvent.getY()));
        } else {
            dispatch(new EventMessage(objectInfo, touchEvent));
        }
    }

    public void closeScreen(long startTime) {
        // The close event carries both the current time and the screen's given start time.
        EventMessage message = new EventMessage(4354, AppConfig.getInstance().getCurrentTime());
        message.put("start", startTime);
        dispatch(message);
    }

    public void updateScreen(ScreenInfo screen, long startTime) {
        dispatch(new EventMessage(4355, startTime, screen));
    }

    public synchronized void flush() {
        // An empty queue sends nothing. While no service is bound, events stay queued for a later
        // flush.
        if (queue.length() == 0 || Tracker2.getService() == null) {
            return;
        }
        Map<String, Object> batch = new HashMap<>();
        batch.put("events", queue);
        // Images are taken only when a batch goes out, so they travel with the events of that same
        // batch.
        batch.put("images", ScreenManager.getInstance().takeImages());
        queue = new JSONArray();
        Tracker2.getInstance().sendMessage(123, new JSONObject(batch).toString());
    }

    public void stop() {
        flush();
    }

    /**
     * Only a null check flushes; any other check leaves the queue untouched.
     */
    public void checkForceQuit(ForceQuitCheck check) {
        if (check == null) {
            stop();
        }
    }
}
