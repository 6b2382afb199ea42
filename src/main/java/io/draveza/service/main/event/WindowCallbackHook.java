/*
 * Only touch and key dispatch do anything besides forwarding. Both send their message first and
 * then return whatever the original callback returns, so the window behaves as it would unwrapped.
 * The point where the finger went down is kept between the down and the up of a gesture, so the
 * swipe is measured from it.
 */
package io.draveza.service.main.event;

import android.app.Activity;
import android.os.Handler;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

import io.draveza.service.main.error.ErrorReporter;
import io.draveza.service.main.error.Utils;
import io.draveza.service.main.model.TouchEvent;

/**
 * Wraps an activity window's callback. A finger going down is sent as code 2 before the window
 * sees it, so the tracker's thread hooks the touched views before their click; a finger going up
 * far enough from there is sent as a swipe (code 3). The back and menu keys are sent as code 15
 * (0 and 1). Everything else passes straight to the original callback.
 */
public class WindowCallbackHook implements Window.Callback {
    private final Window.Callback original;
    private final Handler handler;
    /**
     * Raw screen coordinates of the last finger down; if an up arrives without a down, the
     * previous gesture's point is used.
     */
    private float downX;
    private float downY;

    public WindowCallbackHook(Activity activity, Window.Callback original, Handler handler) {
        this.original = original;
        this.handler = handler;
    }

    // Posted to the tracker's thread, as Tracker2.sendMessage does.
    private void send(int code, Object object) {
        // The code becomes the message's what and the object its obj; the call does not wait for
        // the tracker's thread to handle it.
        handler.sendMessage(handler.obtainMessage(code, object));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // The masked action leaves out extra fingers (pointer down and up), so only the first
            // finger down and the last finger up of a gesture are looked at.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
                // Start and end are both the down point, so this is a tap of type 8193 at the
                // place touched.
                send(2, new TouchEvent(8193, downX, downY, downX, downY));
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // The direction is worked out from the down point to the up point; only a positive
                // value sends anything, so a short move sends no second message.
                int direction = Utils.getSwipeDirection(new TouchEvent(8193, downX, downY, event.getRawX(), event.getRawY()));
                if (direction > 0) {
                    // The type is 8193 plus the direction: direction 2 gives 8195, inside the 8193
                    // to 8197 touch range.
                    send(3, new TouchEvent(8193 + direction, downX, downY, event.getRawX(), event.getRawY()));
                }
            }
        } catch (Exception e) {
            // Failures are reported and swallowed, so the app's touch still reaches the window.
            ErrorReporter.reportException("dispatchTouchEvent", e);
        }
        // The original's result decides whether the touch counts as handled.
        return original.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release is sent, so a press and release count once, and held-key repeats, which
        // are downs, are not sent.
        if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            // A boxed Integer: 0 for back, 1 for menu.
            send(15, event.getKeyCode() == KeyEvent.KEYCODE_BACK ? 0 : 1);
        }
        return original.dispatchKeyEvent(event);
    }

    /**
     * From here on each call goes unchanged to the original callback; a change must keep returning
     * its result.
     */
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return original.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return original.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return original.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return original.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return original.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return original.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return original.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return original.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return original.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        original.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        original.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        original.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        original.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        original.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        original.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return original.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return original.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return original.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return original.onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        original.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        original.onActionModeFinished(mode);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        original.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        original.onPointerCaptureChanged(hasCapture);
    }
}
