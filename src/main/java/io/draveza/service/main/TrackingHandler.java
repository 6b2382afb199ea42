/*
 * Runs on the tracker's background looper and turns each integer code from Tracker2 into a call on
 * one ViewTracker, which is built with the starting activity and this handler. Service codes
 * instead go to DravezaService.addEvent after the service is fetched again from Tracker2, so an
 * unbind or rebind between messages is picked up. Payloads are checked with instanceof, so a wrong
 * or null object makes its case do nothing. Any exception is caught and reported, except for code
 * 16.
 */
package io.draveza.service.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import io.draveza.service.main.error.ErrorReporter;
import io.draveza.service.main.data.ContentEvent;
import io.draveza.service.main.data.CrashEvent;
import io.draveza.service.main.data.SessionEvent;
import io.draveza.service.main.model.DialogInfo;
import io.draveza.service.main.model.PagerInfo;
import io.draveza.service.main.model.TouchEvent;
import io.draveza.service.main.model.WebViewContent;
import io.draveza.service.main.service.DravezaService;
import io.draveza.service.main.service.capture.ViewTracker;

/**
 * Dispatches the codes sent by Tracker2. Codes below 100 drive the ViewTracker. The listed codes
 * of 100 and above are handed to DravezaService.
 */
public class TrackingHandler extends Handler {
    /**
     * Refreshed by ensureService before every service message and read only right after that.
     */
    private DravezaService dravezaService;
    private ViewTracker viewTracker;

    public TrackingHandler(Activity activity, Looper looper) {
        super(looper);
        // The ViewTracker gets this same handler, which Tracker2 also sends through.
        viewTracker = new ViewTracker(activity, this);
    }

    /**
     * False when the service is unbound or isService reports it is not running; the caller then
     * drops the message rather than keeping it for later.
     */
    private boolean ensureService() {
        dravezaService = Tracker2.getService();
        if (dravezaService == null || !dravezaService.isService()) {
            return false;
        }

        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        try {
            // Codes below 100 go to the view tracker, the rest to the service
            if (msg.what < 100) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj instanceof Activity) {
                            this.viewTracker.onActivityScreen((Activity)msg.obj);
                        }
                        break;
                    case 2:
                        if (msg.obj instanceof TouchEvent) {
                            this.viewTracker.addOnDownEvent((TouchEvent)msg.obj);
                        }
                        break;
                    case 3:
                        if (msg.obj instanceof TouchEvent) {
                            this.viewTracker.handleTouchEvent((TouchEvent)msg.obj);
                        }
                        break;
                    case 4:
                        this.viewTracker.getScreenShot(true);
                        this.viewTracker.getObjectForScreen(true);
                        break;
                    case 5:
                        // Code 5 carries a View from trackView or an Integer from trackValue; any
                        // other payload is ignored.
                        if (msg.obj instanceof View) {
                            this.viewTracker.addRegisteredView((View)msg.obj);
                        } else if (msg.obj instanceof Integer) {
                            this.viewTracker.addEventType((Integer)msg.obj);
                        }
                        break;
                    case 6:
                        // Code 6 comes from the session-timeout callback, before state becomes 2.
                        this.viewTracker.appQuitEvent();
                        break;
                    case 7:
                        this.viewTracker.setAppIcon();
                        break;
                    case 8:
                        if (msg.obj instanceof DialogInfo) {
                            DialogInfo dialog = (DialogInfo)msg.obj;
                            this.viewTracker.setUserScreen(dialog.getActivity(), dialog.getName(), dialog.isFullscreen());
                        }
                        break;
                    case 9:
                        if (msg.obj instanceof CrashEvent) {
                            this.viewTracker.addCrashEvent((CrashEvent)msg.obj);
                        }
                        break;
                    case 10:
                        // Code 10 comes only from stopTracking's delayed check, when the app still
                        // reports background after 500 ms.
                        this.viewTracker.addBackgroundEvent();
                        break;
                    case 11:
                        if (msg.obj instanceof ContentEvent) {
                            this.viewTracker.addContentEvent((ContentEvent)msg.obj);
                        }
                        break;
                    case 13:
                        if (viewTracker != null) {
                            viewTracker.reset();
                        }
                        break;
                    case 14:
                        if (msg.obj instanceof PagerInfo) {
                            this.viewTracker.setViewPager((PagerInfo)msg.obj);
                        }
                        break;
                    case 15:
                        if (msg.obj instanceof Integer) {
                            this.viewTracker.setKeyButtonActionEvent((Integer)msg.obj);
                        }
                        break;
                    case 16:
                        if (msg.obj instanceof SessionEvent) {
                            this.viewTracker.addSessionEvent((SessionEvent)msg.obj);
                        }
                        break;
                    case 17:
                        // Code 17 is sent on every activity stop, before the background check
                        // starts.
                        this.viewTracker.sendQueuedEvents();
                        break;
                    case 18:
                        if (msg.obj instanceof View) {
                            this.viewTracker.addSecretView((View)msg.obj);
                        }
                        break;
                    case 19:
                        if (msg.obj instanceof WebViewContent) {
                            // web view content is not handled
                        }
                        break;
                    case 20:
                        if (msg.obj instanceof Dialog) {
                            this.viewTracker.onDialogShown((Dialog)msg.obj);
                        }
                        break;
                    case 21:
                        this.viewTracker.dismissDialog();
                        break;
                }
            } else {
                switch (msg.what) {
                    case 120:
                    case 121:
                    case 122:
                    case 123:
                    case 125:
                    case 127:
                    case 128:
                        // The whole Message, with its what and obj, goes to addEvent; if the
                        // service is unavailable the event is lost.
                        if (ensureService()) {
                            dravezaService.addEvent(msg);
                        }
                        break;

                    default:
                        // Any other code of 100 or above is reported with a null exception and the
                        // code appended to the label; unlisted codes below 100, such as 12, are
                        // skipped silently.
                        ErrorReporter.reportException("handleMessage" + msg.what, null);
                        break;
                }
            }

        } catch (Exception e) {
            // Failures while handling code 16 session events return without a report; every other
            // failure is reported under one shared label.
            if (msg.what == 16) return;
            ErrorReporter.reportException("handleMessage2", e);
        }
    }
}
