/*
 * Tracks which screen of an Android app is in front and turns UI activity into event messages sent
 * through EventDispatcher. Screens come from activities, dialogs, ViewPager pages and explicit
 * user-screen ids, and each change replaces currentScreen and dispatches a 4353 message. A
 * global-layout listener on the current root decor view detects orientation and soft-keyboard
 * changes and, in dev mode, triggers screenshots and object collection. Touch-downs (action 8193)
 * are matched against the view tree, and views with listeners are stored as Session objects in
 * currentScreen's object map, keyed by a resource name or a derived key. Touches inside registered
 * secret views are dispatched without object details. Fields such as rootView, activityName and
 * currentScreen are shared by every path, and touch handling, screenshots and layout work expect
 * checkActivity to have set them first.
 */
package io.draveza.service.main.service.capture;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.draveza.service.main.AppConfig;
import io.draveza.service.main.Tracker2;
import io.draveza.service.main.callback.EventRecorder;
import io.draveza.service.main.model.PagerInfo;
import io.draveza.service.main.model.TouchEvent;
import io.draveza.service.main.error.ErrorReporter;
import io.draveza.service.main.error.Utils;
import io.draveza.service.main.error.ViewReflector;
import io.draveza.service.main.error.ViewTreeWalker;
import io.draveza.service.main.event.AccessibilityEventHook;
import io.draveza.service.main.data.ContentEvent;
import io.draveza.service.main.data.CrashEvent;
import io.draveza.service.main.data.EventMessage;
import io.draveza.service.main.data.ScreenInfo;
import io.draveza.service.main.data.Session;
import io.draveza.service.main.data.SessionEvent;
import io.draveza.service.main.helper.ForceQuitCheck;
import io.draveza.service.main.helper.ScreenManager;
import io.draveza.service.main.helper.SdkStatus;
import io.draveza.service.main.helper.WebViewManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ViewTracker {

    private Context appContext;
    /**
     * Set by addBackgroundEvent and cleared once onActivityScreen dispatches. While set, returning
     * to the same activity rebuilds currentScreen instead of returning early.
     */
    private boolean backgrounded = false;
    /**
     * Sorted codes added through addEventType. Emptied by reset.
     */
    private TreeSet<Integer> eventTypes;
    private List<View> registeredViews;
    /**
     * Views whose bounds mask touches and whose subtrees are left out of object collection.
     * Duplicates are rejected by reference, and the list is pruned by Utils.filterViewsByContext
     * on every activity switch.
     */
    private List<View> secretViews;
    /**
     * PagerInfo entries kept distinct by equals in addPagerInfo.
     */
    private ArrayList<PagerInfo> pagerInfos;
    /**
     * Decor view of the current activity, or of the showing tracked dialog. View walks,
     * screenshots and the layout listener all use it.
     */
    private ViewGroup rootView;
    /**
     * 1 means the keyboard is treated as closed and 0 as open. These match setKeyBoardActionEvent,
     * which dispatches 8201 for 0 and 8202 otherwise.
     */
    private int keyboardState = 1;
    /**
     * Height difference recorded when the keyboard was seen opening. While it is open, any other
     * difference is taken as closing.
     */
    private int lastKeyboardHeight = 0;
    /**
     * When false, isInWebView skips the WebViewManager lookup and reports false.
     */
    private boolean webViewActive = false;
    private Context activityContext;
    /**
     * Canonical class name of the last Activity seen by checkActivity. It stays empty until the
     * first one arrives.
     */
    private String activityName = "";
    /**
     * Set when checkActivity switches activity. The next screen change in setUserScreen then
     * closes the previous screen first, and onGlobalLayout clears the flag.
     */
    private boolean activityChanged = false;
    private PagerInfo pagerInfo;
    private Dialog dialog;
    /**
     * Screen to restore when the dialog is dismissed. It also holds a screen requested while a
     * dialog from another context is showing.
     */
    private ScreenInfo pendingScreen = null;
    private ScreenInfo currentScreen = null;
    private ScreenInfo newScreen = null;
    private static Executor executor = Executors.newFixedThreadPool(2);
    private Handler handler;
    /**
     * -1 means no orientation has been recorded yet, so the layout listener skips its
     * orientation-change check until onActivityScreen sets a value.
     */
    private int lastOrientation = -1;
    private int orientation = -1;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        // Acts only when scrolling settles to idle, so intermediate drag states report nothing.
        @Override
        public void onPageScrollStateChanged(int state) {
            try {
                if (pagerInfo != null && state == ViewPager.SCROLL_STATE_IDLE) {
                    Log.i("HS", "onPageScrollStateChanged :" + pagerInfo.getViewPager().getCurrentItem());
                    ViewPager pager = pagerInfo.getViewPager();
                    String[] nameArray = pagerInfo.getPageNames();
                    // The page name comes from pageNames when the array covers the current index;
                    // otherwise a 1-based number is used. Example: item 2 with a two-name array
                    // gives "ViewPager-3".
                    if (nameArray != null && nameArray.length > pager.getCurrentItem())
                        setUserScreen(pager.getContext(), "ViewPager-" + nameArray[pager.getCurrentItem()], false);
                    else
                        setUserScreen(pager.getContext(), "ViewPager-" + (pager.getCurrentItem() + 1), false);
                }
            } catch (Exception e2) {
                ErrorReporter.reportException("onPageScrollStateChanged", e2);
            }
        }
    };

    /**
     * Runs on every global layout of rootView. It handles orientation change, dev-mode capture,
     * screen sizing and keyboard open and close detection.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                if (activityContext == null)
                    return;

                orientation = activityContext.getResources().getConfiguration().orientation;
                // An orientation change rebuilds currentScreen with the same activity and user id
                // but the new orientation. No 4353 message is dispatched here.
                if (lastOrientation != -1 && (orientation != lastOrientation)) {
                    lastOrientation = orientation;
                    currentScreen = ScreenManager.getInstance().createScreen(currentScreen.getActivityName(), currentScreen.getUserScreenId(), lastOrientation, currentScreen.isTitle());
                }
                layoutChange();
                // Cleared after layoutChange, so a screen change arriving after the new activity's
                // first layout does not close the previous screen again.
                activityChanged = false;
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // heightDiff is the part of the root height below the visible frame. Example: a
                // 2000 px root with r.bottom 1300 gives 700, which exceeds the 15% threshold of
                // 300 and counts as the keyboard showing.
                int heightDiff = screenHeight - r.bottom;
                boolean keyboardShown = ((double) heightDiff) > (((double) screenHeight) * 0.15);
                if (keyboardShown && keyboardState == 1) {
                    InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(activityContext.INPUT_METHOD_SERVICE);
                    // Opening is reported only while the input method accepts text. The height is
                    // remembered so that a later change can be detected as closing.
                    if (imm.isAcceptingText()) {
                        keyboardState = 0;
                        setKeyBoardActionEvent(keyboardState);
                        lastKeyboardHeight = heightDiff;
                    }
                } else if (lastKeyboardHeight != heightDiff && keyboardState == 0) {
                    keyboardState = 1;
                    setKeyBoardActionEvent(keyboardState);
                }
            } catch (Exception e2) {
                ErrorReporter.reportException("onGlobalLayout", e2);
            }
        }
    };

    /**
     * Only sets up the collections and stores the context and handler. rootView, activityContext
     * and currentScreen stay null until checkActivity and a screen method run.
     */
    public ViewTracker(Context context, Handler handler) {
        this.handler = handler;
        eventTypes = new TreeSet<>();
        registeredViews = new ArrayList<>(20);
        secretViews = new ArrayList<>(5);
        pagerInfos = new ArrayList<>(5);
        this.appContext = context;
    }

    /**
     * Empties the four collections and dispatches a 4096 message stamped with the current time.
     * currentScreen, rootView and the dialog state are left as they are.
     */
    public void reset() {
        if (eventTypes != null)
            eventTypes.clear();
        if (registeredViews != null)
            registeredViews.clear();
        if (pagerInfos != null)
            pagerInfos.clear();
        if (secretViews != null)
            secretViews.clear();
        EventDispatcher.getInstance().dispatch(new EventMessage(4096, AppConfig.getInstance().getCurrentTime()));
    }

    public void addEventType(int code) {
        eventTypes.add(code);
    }

    /**
     * Applies only with dialog tracking on and a non-empty message type. currentScreen is saved to
     * pendingScreen so dismissDialog can return to it.
     */
    public void onDialogShown(Dialog dialog) {
        try {
            if (AppConfig.getInstance().isDialogTracking()) {
                String type = ViewReflector.getDialogMessageType(dialog);
                if (type.length() > 0) {
                    pendingScreen = currentScreen;
                    // Must be assigned before setUserScreen. getViewGroup only takes the dialog's
                    // decor view as rootView when this dialog's context matches and it is showing.
                    this.dialog = dialog;
                    setUserScreen(this.dialog.getContext(), type, false);
                    // Re-attaches the layout listener, so it now watches whichever root view
                    // checkActivity selected for the dialog.
                    addLayoutListener();
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("showDialog", e);
        }
    }

    /**
     * Has three outcomes. A new activity builds a fresh activity screen. The same activity after
     * backgrounding or an orientation change rebuilds the current screen with the new orientation.
     * Anything else returns without dispatching.
     */
    public void onActivityScreen(Context context) {
        try {
            orientation = context.getApplicationContext().getResources().getConfiguration().orientation;

            if (checkActivity(context)) {
                currentScreen = ScreenManager.getInstance().createActivityScreen(context, orientation);
            } else if (backgrounded || (lastOrientation != -1 && orientation != lastOrientation)) {
                lastOrientation = orientation;

                currentScreen = ScreenManager.getInstance().createScreen(currentScreen.getActivityName(), currentScreen.getUserScreenId(), lastOrientation, currentScreen.isTitle());
            } else {
                return;
            }
            lastOrientation = orientation;
            // This message is stamped with the screen's own start time, not the current time as in
            // setUserScreen.
            EventDispatcher.getInstance().dispatch(new EventMessage(4353, currentScreen.getStartTime(), currentScreen));
            backgrounded = false;
        } catch (Exception e2) {
            ErrorReporter.reportException("activityScreen", e2);
        }
    }

    /**
     * Dispatches only when the built screen's id differs from currentScreen's, so repeating the
     * same id sends nothing. Title screens are built without the activity name.
     */
    public void setUserScreen(Context context, String userScreenId, boolean isTitle) {
        Log.i("HS","setUserScreen : "+userScreenId);
        try {
            orientation = context.getApplicationContext().getResources().getConfiguration().orientation;
            checkActivity(context);
            if (isTitle)
                newScreen = ScreenManager.getInstance().createTitleScreen(userScreenId, orientation);
            else
                newScreen = ScreenManager.getInstance().createScreen(activityName, userScreenId, orientation, isTitle);

            if (newScreen != null && !newScreen.getScreenId().equals(currentScreen.getScreenId())) {
                // A request from a context other than the showing dialog's is parked in
                // pendingScreen. dismissDialog later applies the saved user id.
                if (dialog != null && dialog.isShowing() && dialog.getContext() != context) {
                    pendingScreen = newScreen;
                    return;
                }
                // After an activity switch, the old screen is closed by its start time before the
                // new one replaces it.
                if (activityChanged) {
                    EventDispatcher.getInstance().closeScreen(currentScreen.getStartTime());
                    activityChanged = false;
                }
                currentScreen = newScreen;
                EventDispatcher.getInstance().dispatch(new EventMessage(4353, AppConfig.getInstance().getCurrentTime(), currentScreen));
            }
        } catch (Exception e) {
            ErrorReporter.reportException("setUserScreen", e);
        }
    }

    public void addRegisteredView(View view) {
        registeredViews.add(view);
    }

    // Type 8193 is matched against the view tree; other types are forwarded directly
    public void handleTouchEvent(TouchEvent touchEvent) {

        if (touchEvent.getAction() == 8193) {
            addOnDownEvent(touchEvent);
        } else {
            // Other actions go straight to the dispatcher with the session already carried by the
            // event.
            EventDispatcher.getInstance().dispatchTouch(touchEvent, touchEvent.getSession());
        }
    }

    public void handleTouchEventAt(TouchEvent touchEvent, int x, int y) {
        // A null xPath makes collectObjectInfo dispatch a plain coordinate message with no object
        // lookup.
        collectObjectInfo(touchEvent, null, x, y, 0, 0, 0, 0);
    }

    /**
     * Ignores pagers whose PagerInfo names a different activity than the current one.
     */
    public void setViewPager(PagerInfo pagerInfo) {

        try {
            if (pagerInfo.getActivityName().equals(activityName)) {
                this.pagerInfo = pagerInfo;
                ViewPager pager = this.pagerInfo.getViewPager();
                String[] nameArray = this.pagerInfo.getPageNames();
                // The listener is removed before it is added, so calling this twice for the same
                // pager leaves a single registration.
                pager.removeOnPageChangeListener(pageChangeListener);
                pager.addOnPageChangeListener(pageChangeListener);
                if (nameArray != null && nameArray.length > pager.getCurrentItem())
                    setUserScreen(pager.getContext(), "ViewPager-" + nameArray[pager.getCurrentItem()], false);
                else
                    setUserScreen(pager.getContext(), "ViewPager-" + (pager.getCurrentItem() + 1), false);
                addPagerInfo(pagerInfo);
            }
        } catch (Exception e2) {
            ErrorReporter.reportException("setViewPager", e2);
        }
    }

    public void addContentEvent(ContentEvent contentEvent) {
        try {
            // Sent only while the SDK is running and some screen is current.
            if (SdkStatus.getInstance().isRunning() && currentScreen != null) {
                EventDispatcher.getInstance().dispatch(new EventMessage(20484, AppConfig.getInstance().getCurrentTime(), contentEvent));
            }
        } catch (Exception e) {
            ErrorReporter.reportException("addContentEvent", e);
        }
    }

    public void addCrashEvent(CrashEvent crashEvent) {

        try {
            if (SdkStatus.getInstance().isRunning()) {
                // The crash message carries no timestamp. appQuitEvent then stops the dispatcher,
                // but it only does so when currentScreen is set.
                EventDispatcher.getInstance().dispatch(new EventMessage(20485, crashEvent));
                appQuitEvent();
            }
        } catch (Exception e2) {
            ErrorReporter.reportException("addCrashEvent", e2);
        }
    }

    public void addSessionEvent(SessionEvent sessionEvent) {

        try {
            if (SdkStatus.getInstance().isRunning()) {
                // Exceptions here are dropped without a report, unlike in the sibling methods.
                EventDispatcher.getInstance().dispatch(new EventMessage(61440, AppConfig.getInstance().getCurrentTime(), sessionEvent));
            }
        } catch (Exception e2) {
        }
    }

    public void setKeyButtonActionEvent(Integer keyType) {

        try {
            if (SdkStatus.getInstance().isRunning() && currentScreen != null) {
                // Key type 0 dispatches 8200 and 1 dispatches 8199. Any other value is reported
                // under STATS_TYPE and nothing is dispatched. A null keyType fails on unboxing and
                // is reported by the catch.
                switch (keyType) {
                    case 0:
                        EventDispatcher.getInstance().dispatch(new EventMessage(8200, AppConfig.getInstance().getCurrentTime()));
                        break;
                    case 1:
                        EventDispatcher.getInstance().dispatch(new EventMessage(8199, AppConfig.getInstance().getCurrentTime()));
                        break;
                    default:
                        ErrorReporter.reportException("STATS_TYPE", new Exception("keyType : " + keyType));
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("setKeyButtonActionEvent", e);
        }
    }

    public void addObjectWebView(String xPath, int left, int top, int width, int height, String image) {
        try {
            // Only the first report for an xPath creates an object, so later calls with the same
            // path, images included, are ignored.
            if (currentScreen.getObjects().get(xPath) == null) {
                Session objectInfo = new Session(currentScreen.getScreenId(), xPath, "WebViewObject", width, height, top, left);
                currentScreen.getObjects().put(xPath, objectInfo);
                if (image != null) {
                    // Everything after the first comma is taken as Base64. With no comma, indexOf
                    // returns -1, so the start index is 0 and the whole string is decoded.
                    String encodingImg = image.substring(image.indexOf(",") + 1);
                    InputStream stream = new ByteArrayInputStream(Base64.decode(encodingImg.getBytes(), Base64.DEFAULT));
                    objectInfo.setImage(BitmapFactory.decodeStream(new BufferedInputStream(stream)));
                    ScreenManager.getInstance().saveObjectImage(objectInfo);
                }
            }
        } catch (Exception e2) {
            ErrorReporter.reportException("addObjectWebView", e2);
        }
    }

    /**
     * Records every enabled view with a listener that is not inside a secret view. Positions are
     * taken relative to rootView's screen origin, which is passed as the x and y offset.
     */
    public void getObjectForScreen(final boolean checkImage) {

        try {
            final int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            ViewTreeWalker.with(new ViewTreeWalker.ViewVisitor() {
                @Override
                public void visit(View view) {
                    if (view.isEnabled() && hasEventListener(view) && !isInSecretView(view)) {
                        createObjectInfo(view, location[0], location[1], currentScreen.getScreenId(), checkImage);
                    }
                }
            }).walk(rootView);
        } catch (Exception e2) {
            ErrorReporter.reportException("getObjectForScreen", e2);
        }
    }

    /**
     * Returns whether an object image is wanted. It stays true when there is no xPath or the
     * object already exists, and it is false only when a newly created object is already known to
     * ScreenManager. If an exception occurs, the value held so far is returned.
     */
    public boolean collectObjectInfo(final TouchEvent touchEvent, String xPath, int x, int y, int left, int top, int width, int height) {
        boolean screenshot = true;

        try {
            if (xPath == null || xPath.equals("")) {
                EventDispatcher.getInstance().dispatch(new EventMessage(touchEvent, x, y));
                return screenshot;
            }

            Session objectInfo = currentScreen.getObjects().get(xPath);
            if (objectInfo == null) {
                // WebView objects are stored with the position and size supplied by the caller,
                // not measured from a view.
                objectInfo = new Session(currentScreen.getScreenId(), xPath, "WebView", width, height, top, left);
                currentScreen.getObjects().put(xPath, objectInfo);
                screenshot = shouldCaptureObject(xPath);
            }

            EventDispatcher.getInstance().dispatch(new EventMessage(touchEvent, xPath, x, y));
        } catch (Exception e2) {
            ErrorReporter.reportException("isGetObjectInfo", e2);
        }
        return screenshot;
    }

    public boolean shouldCaptureObject(String xPath) {
        // Looks the object up by screen name rather than screen id.
        return !ScreenManager.getInstance().containsObject(currentScreen.getScreenName(), xPath);
    }

    /**
     * Decodes the launcher icon resource into a Bitmap and stores it in AppConfig. Message 128 is
     * then sent on the handler passed to the constructor.
     */
    public void setAppIcon() {
        try {
            PackageManager pm = appContext.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            int appIcon = applicationInfo.icon;
            Bitmap icon_bmp = BitmapFactory.decodeResource(appContext.getResources(), appIcon);
            AppConfig.getInstance().setAppIcon(icon_bmp);
            handler.sendEmptyMessage(128);
        } catch (Exception e2) {
            ErrorReporter.reportException("setOpenData", e2);
        }
    }

    public void addSecretView(View view) {

        try {
            // The empty-list shortcut gives the same result as the loop below finding no match.
            if (secretViews.isEmpty()) {
                secretViews.add(view);
                return;
            }
            // Duplicates are found by reference, not equals.
            for (int i = 0; i < secretViews.size(); i++) {
                if (secretViews.get(i) == view)
                    return;
            }
            secretViews.add(view);
        } catch (Exception e2) {
            ErrorReporter.reportException("addSecretView", e2);
        }
    }

    /**
     * location is never filled, so it stays {0,0}, and objects built here get left and top in
     * absolute screen coordinates. This method needs currentScreen and rootView, because the first
     * line and the walk run outside any try.
     */
    public void addOnDownEvent(final TouchEvent touchEvent) {
        final String screenName = currentScreen.getScreenId();
        final int[] location = new int[2];
        final ArrayList<View> candidates = new ArrayList<>();

        // Touches inside a tracked web view area are left to the web view path and are not
        // dispatched here.
        if (isInWebView(touchEvent))
            return;

        // Collects every view under the touch point that is enabled and has a listener. In debug
        // mode it also collects TabView classes. Views not under the point are skipped.
        ViewTreeWalker.with(new ViewTreeWalker.ViewVisitor() {
            @Override
            public void visit(View view) {
                try {
                    if (Utils.isPointInView(touchEvent.getX(), touchEvent.getY(), view)) {
                        if (view.isEnabled() && hasEventListener(view))
                            candidates.add(view);
                        else if (AppConfig.getInstance().isDebugMode() && isTabView(view))
                            candidates.add(view);
                        else
                            return;
                    }
                } catch (Exception e2) {
                    ErrorReporter.reportException("addOnDownEvent", e2);
                }
            }
        }).walk(rootView);

        try {
            // The secret check runs after the walk. A touch in a secret area is sent as a masked
            // message and no object is recorded.
            if (isInSecretSpace(touchEvent)) {
                EventDispatcher.getInstance().dispatch(new EventMessage(touchEvent, true));
                return;
            }
            if (candidates.isEmpty()) {
                EventDispatcher.getInstance().dispatchTouch(touchEvent, null);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Each candidate gets its object recorded and a touch dispatched with no object.
                // The object follows later through the accessibility delegate.
                for (int i = 0; i < candidates.size(); i++) {
                    final View view = candidates.get(i);
                    final Session objectInfo = createObjectInfo(view, location[0], location[1], screenName, false);
                    EventDispatcher.getInstance().dispatchTouch(touchEvent, null);
                    if (objectInfo != null) {
                        final View.AccessibilityDelegate delegate = ViewReflector.findAccessibilityDelegate(view);
                        // An existing hook is reused with the new event and object, so a view
                        // never carries two nested hooks.
                        if (delegate != null && delegate instanceof AccessibilityEventHook) {
                            ((AccessibilityEventHook) delegate).setEventInfo(touchEvent);
                            ((AccessibilityEventHook) delegate).setSession(objectInfo);
                        } else if (delegate == null) {
                            // With no delegate present, a one-shot hook is installed. When the
                            // view's accessibility event fires, it sends the touch with its object
                            // and then restores the previous, null, delegate.
                            view.setAccessibilityDelegate(new AccessibilityEventHook(delegate, touchEvent, objectInfo, new EventRecorder() {
                                @Override
                                public void onEvent(View hostView, TouchEvent touchEvent, Session objectInfo, int position) {
                                    // For a list row, the adapter position of the row is stored so
                                    // the event names the selected item.
                                    if (view.getParent() instanceof ListView) {///리스트뷰일경우 선택된 위치를 넣어주어야 한다
                                        ListView listView = (ListView) view.getParent();
                                        int selectItem = listView.getPositionForView(view);
                                        objectInfo.setPosition(selectItem);
                                    }
                                    EventDispatcher.getInstance().dispatchTouch(touchEvent, objectInfo);
                                    view.setAccessibilityDelegate(delegate);
                                }
                            }));
                        } else if ((view instanceof EditText) || ViewReflector.hasTouchListener(view)) {
                            EventDispatcher.getInstance().dispatchTouch(touchEvent, objectInfo);
                        }
                    }
                }
            } else {  /// getAccessibilityDelegate 이 14 이상의 API 에서 적용되므로 이하 버전은 해당 리스너가 적용되지 않으므로 수동으로 캡쳐링을 해준다
                // The last collected candidate is recorded and sent as one combined object and
                // touch message.
                Session objectInfo = createObjectInfo(candidates.get(candidates.size() - 1), location[0], location[1], screenName, false);
                if (objectInfo != null)
                    EventDispatcher.getInstance().dispatch(new EventMessage(objectInfo, touchEvent));
            }
        } catch (Exception e2) {
            ErrorReporter.reportException("addOnDownEvent2", e2);
        }
    }

    public void setKeyBoardActionEvent(Integer openState) {

        try {
            if (SdkStatus.getInstance().isRunning() && currentScreen != null) {
                if (openState == 0) {
                    EventDispatcher.getInstance().dispatch(new EventMessage(8201, AppConfig.getInstance().getCurrentTime()));
                } else
                    EventDispatcher.getInstance().dispatch(new EventMessage(8202, AppConfig.getInstance().getCurrentTime()));
            }
        } catch (Exception e) {
            ErrorReporter.reportException("setKeyBoardActionEvent", e);
        }

    }

    /**
     * Captures only when ScreenManager wants a shot for this screen id and the screen agrees for
     * the given recapture flag. The capture runs 1000 ms later on rootView's message queue.
     */
    public void getScreenShot(boolean recapture) {

        try {
            final String screenId = currentScreen.getScreenId();

            if (ScreenManager.getInstance().needsScreenShot(screenId) && currentScreen.needsCapture(recapture)) {
                // Holding rootView in a local keeps the capture on this view even if rootView is
                // replaced during the delay.
                final ViewGroup captureView = rootView;
                if (captureView != null) {
                    captureView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                captureView.setDrawingCacheEnabled(true);
                                Bitmap screenShot = captureView.getDrawingCache();
                                if (screenShot != null) {
                                    // The drawing cache is copied before caching is turned off.
                                    // The copy is recycled right after saving, so saveScreenImage
                                    // must have finished with the bitmap by then.
                                    Bitmap screenCapture = Bitmap.createBitmap(screenShot);
                                    captureView.setDrawingCacheEnabled(false);
                                    // If the screen changed during the delay, the id no longer
                                    // matches and the shot is discarded.
                                    if (screenCapture != null && currentScreen.getScreenId().equals(screenId)) {
                                        currentScreen.setScreenImage(screenCapture);
                                        ScreenManager.getInstance().saveScreenImage(currentScreen);
                                        screenCapture.recycle();
                                    }
                                }
                            } catch (OutOfMemoryError e) {
                                ErrorReporter.reportException("getScreenShot1", new Exception(e.getMessage()));
                            } catch (NullPointerException e2) {
                                ErrorReporter.reportException("getScreenShot2", e2);
                            }
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getScreenShot3", e);
        }

    }

    /**
     * Runs only while the SDK is running and a screen exists. It sends any session event drained
     * from ErrorReporter, stops the dispatcher, sends handler message 121, and sets Tracker2 state
     * 2.
     */
    public void appQuitEvent() {

        try {
            if (SdkStatus.getInstance().isRunning() && currentScreen != null) {
                SessionEvent sessionEvent = ErrorReporter.drainTable();
                if (sessionEvent != null)
                    EventDispatcher.getInstance().dispatch(new EventMessage(61440, AppConfig.getInstance().getCurrentTime(), sessionEvent));
                EventDispatcher.getInstance().stop();
                handler.sendEmptyMessage(121);
                Tracker2.setState(2);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("appQuitEvent", e);
        }
    }

    /**
     * Returns the ForceQuitCheck from SdkStatus even when the dispatcher check throws. It is null
     * only if fetching it threw.
     */
    public ForceQuitCheck forceAppQuitCheck() {

        ForceQuitCheck forceQuitCheck = null;
        try {
            forceQuitCheck = SdkStatus.getInstance().getForceQuitCheck();
            EventDispatcher.getInstance().checkForceQuit(forceQuitCheck);
        } catch (Exception e) {
            ErrorReporter.reportException("forceAppQuitCheck", e);
        }
        return forceQuitCheck;
    }

    /**
     * Builds or refreshes the Session for a view. It returns null when there is no screen or view,
     * no usable key, or when the view fails the visibility and bounds checks.
     */
    private Session createObjectInfo(View view, int x, int y, String screenName, boolean checkImage) {
        Session objectInfo = null;
        String xPath = "";
        try {
            if (currentScreen == null || view == null)
                return objectInfo;

            // Listview 인 경우 처리
            View child;
            // A list row is keyed through its ListView, so every row of one list maps to the same
            // object.
            if (view.getParent() instanceof ListView) {
                child = (View) view.getParent();
            } else {
                child = view;
            }

            // 오브젝트 차별화를 위한 ID 를 읽어옴
            int id = child.getId();
            // The resource name is used when the id is set and not one of the excluded values.
            // Without an id, a property-based key is built, but only in debug mode.
            if (id != View.NO_ID && id != 1 && id != 2 && id != 7 && child.getResources() != null)
                xPath = child.getResources().getResourceName(child.getId());
            else if (AppConfig.getInstance().isDebugMode())  // 아이디가 없는 경우 오브젝트의 속성값을 이용
                xPath = getNoIdViewKey(child);

            if (child instanceof ListView) {  // ListView 인 경우 그 항목중 첫번째 내용을 끌어와야 한다 이를 위한 item 이란 키를 마지막에 삽입
                // The suffix is added only to a non-empty key, and the measured view becomes the
                // first child after the headers. Example: count 7 with 2 headers gives 5 > 0, so
                // child index 2 is used.
                if (!TextUtils.isEmpty(xPath))
                    xPath += "::ITEM";
                if ((((ListView) child).getCount() - ((ListView) child).getHeaderViewsCount()) > 0) {
                    child = ((ListView) child).getChildAt(((ListView) child).getHeaderViewsCount());
                } else {
                    child = view;
                }
            } else if (view.getClass().getSimpleName().contains("NavigationMenuItemView") && TextUtils.isEmpty(xPath)) {
                xPath = ViewReflector.getMenuItemTitle(view);
            }
            if (TextUtils.isEmpty(xPath) || child == null)
                return objectInfo;

            // 오브젝트 중복 체크 및 등록
            objectInfo = currentScreen.getObjects().get(xPath);
            // 해당 View 검사
            if (objectInfo == null) {
                int[] touchPosition = new int[2];
                child.getLocationOnScreen(touchPosition);
                // left and top are the view's screen position minus the x and y offset. These are
                // either rootView's origin or 0 from addOnDownEvent.
                int left = touchPosition[0] - x;
                int top = touchPosition[1] - y;

                Rect rect = new Rect();
                child.getLocalVisibleRect(rect);
                int width = rect.width();
                int height = rect.height();
                String objectType = child.getClass().getSimpleName();
                // The portrait width uses widthPixels, and any other orientation uses
                // heightPixels.
                int deviceWidth = currentScreen.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? AppConfig.getInstance().displayMetrics.widthPixels : AppConfig.getInstance().displayMetrics.heightPixels;

                // Objects must start at or right of the left edge, end within deviceWidth, be
                // VISIBLE with a non-zero visible size, and belong to the screen named at call
                // time. Example: left 900 plus width 300 is 1200, which exceeds 1080 and is
                // rejected.
                if (left > -1 && (left + width) <= deviceWidth && child.getVisibility() == View.VISIBLE && width > 0 && height > 0 && screenName.equals(currentScreen.getScreenId())) {
                    objectInfo = new Session(currentScreen.getScreenId(), xPath, objectType, width, height, top, left);
                    objectInfo.setText(getViewText(child));
                    captureObjectImage(objectInfo, child, checkImage);
                    currentScreen.getObjects().put(xPath, objectInfo);
                }
            } else if (checkImage) {
                captureObjectImage(objectInfo, child, checkImage);
            }

        } catch (Exception e2) {
            ErrorReporter.reportException("getViewObjectInfoModel", e2);
        }
        return objectInfo;
    }

    private void captureObjectImage(Session objectInfo, View child, boolean checkImage) {
        try {
            // Captures when the object has no image yet and checkImage is set, or whenever
            // ScreenManager already holds the object for this screen name.
            if ((!objectInfo.isImageCaptured() && checkImage) || ScreenManager.getInstance().containsObject(currentScreen.getScreenName(), objectInfo.getKey()))
            {
                child.setDrawingCacheEnabled(true);
                Bitmap objectScreen = child.getDrawingCache();
                // Views without a drawing cache fall back to an ImageView's drawable.
                if (objectScreen == null && (child instanceof ImageView))
                    objectScreen = Utils.drawableToBitmap(((ImageView) child).getDrawable());
                if (objectScreen != null) {
                    Bitmap screenCapture = Bitmap.createBitmap(objectScreen);
                    child.setDrawingCacheEnabled(false);
                    objectInfo.setImage(screenCapture);
                    ScreenManager.getInstance().saveObjectImage(objectInfo);
                    screenCapture.recycle();
                    // Only checkImage captures mark the object, so captures made for known objects
                    // do not stop a later checkImage capture.
                    if (checkImage) {
                        objectInfo.setImageCaptured(true);
                    }
                }
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            ErrorReporter.reportException("getObjectScreen", new Exception("OutOfMemoryError"));
        } catch (Exception e2) {
            ErrorReporter.reportException("getObjectScreen2", e2);
        }
    }

    /**
     * Adds pagerInfo unless an equal entry is already stored.
     */
    private void addPagerInfo(PagerInfo pagerInfo) {
        try {
            Iterator<PagerInfo> iterator = pagerInfos.iterator();
            while (iterator.hasNext()) {
                PagerInfo nowPagerInfo = iterator.next();
                if (nowPagerInfo.equals(pagerInfo))
                    return;
            }
            pagerInfos.add(pagerInfo);
        } catch (Exception e2) {
            ErrorReporter.reportException("addViewPager", e2);
        }
    }

    /**
     * Returns false when the context's class is the current activity. Otherwise rootView is
     * refreshed and true is returned, for non-Activity contexts such as dialogs as well. For an
     * Activity, it also records the name and context, prunes secret views, re-attaches the layout
     * listener and flags the switch.
     */
    private boolean checkActivity(Context context) {

        try {
            if((!activityName.equals("") && activityName.equals(context.getClass().getCanonicalName())))
                return false;

            getViewGroup(context);

            if (context instanceof Activity) {
                activityName = context.getClass().getCanonicalName();
                activityContext = context;
                Utils.filterViewsByContext(context, secretViews);
                addLayoutListener();
                activityChanged = true;
            }
            return true;
        } catch (Exception e2) {
            ErrorReporter.reportException("isCheckActivity", e2);
        }
        return false;
    }

    private ViewGroup getViewGroup(Context context){
        try{
            if(context instanceof Activity) {
                Activity activity = (Activity) context;
                Log.i("HS", "최상위 뷰 교체 : "+activity.getClass().getSimpleName());
                // The decor view is preferred. If it is null, the root of the content view is used
                // instead.
                rootView = (ViewGroup) activity.getWindow().getDecorView();
                if (rootView == null) {
                    rootView = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
                }
            }
            else {
                // A non-Activity context is accepted only as the showing tracked dialog's context.
                // Otherwise the mismatch is reported and rootView keeps its previous value.
                if (dialog != null && dialog.getContext() == context && dialog.isShowing())
                    rootView = (ViewGroup) dialog.getWindow().getDecorView();
                else
                    ErrorReporter.reportException("getViewGroup", new Exception("not context : " + context.getClass().getCanonicalName()));
            }
        }catch (Exception e){
            ErrorReporter.reportException("getViewGroup", e);
        }
        return rootView;
    }

    private boolean isTabView(View view) {

        // Matches any class whose simple name contains "TabView".
        return view.getClass().getSimpleName().contains("TabView");
    }

    private boolean isInSecretSpace(TouchEvent touchEvent) {
        boolean result = false;
        try {
            if (!secretViews.isEmpty()) {
                for (int i = 0; i < secretViews.size(); i++) {
                    // Uses the same point-in-view test as the touch walk. The first secret view
                    // containing the point ends the search.
                    if (Utils.isPointInView(touchEvent.getX(), touchEvent.getY(), secretViews.get(i))) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e2) {
            ErrorReporter.reportException("isSecretSpace2", e2);
        }
        return result;
    }

    /**
     * True when targetView is itself a secret view or lies inside a secret ViewGroup's subtree.
     */
    private boolean isInSecretView(final View targetView) {
        boolean result = false;
        try {
            final ArrayList<String> matchedIds = new ArrayList<>();
            if (!secretViews.isEmpty())
            {
                // The loop stops at the first match. A ViewGroup secret view matches any view
                // inside its subtree. The id is kept as a number, so a view without one matches too.
                for (int i = 0; i < secretViews.size() && matchedIds.isEmpty(); i++) {
                    final View secretView = secretViews.get(i);
                    if(secretView == targetView){
                        matchedIds.add(String.valueOf(targetView.getId()));
                    }else if(secretView instanceof ViewGroup){
                        ViewTreeWalker.with(new ViewTreeWalker.ViewVisitor() {
                            @Override
                            public void visit(View view) {
                                if (targetView == view) {
                                    matchedIds.add(String.valueOf(targetView.getId()));
                                }
                            }
                        }).walk((ViewGroup) secretView);
                    }
                }
                if (matchedIds.size() > 0)
                    result = true;
            }
        } catch (Exception e2) {
            ErrorReporter.reportException("isSecretSpace", e2);
        }
        return result;
    }

    private boolean isInWebView(TouchEvent touchEvent) {
        boolean result = false;
        try {
            // The position test is delegated to WebViewManager only while webViewActive is set.
            if (webViewActive) {
                WebViewManager manager = WebViewManager.getInstance();
                float x = touchEvent.getX(), y = touchEvent.getY();
                result = manager.checkInPosition(x, y);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("checkWebView", e);
        }
        return result;
    }

    private String getViewText(View child) {
        String result = "";
        try {
            // EditText and Button are TextView subclasses, so their text is kept as well. Any
            // other view gets an empty string.
            if (child instanceof TextView) {
                result = ((TextView) child).getText().toString();
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getObjectDetailInfo", e);
        }
        return result;
    }

    /**
     * Returns an empty string when no key applies. A non-empty key is prefixed with the screen
     * name's hashCode, giving the form hash::TextView_OK.
     */
    private String getNoIdViewKey(View child) {
        String key = "";
        try {
            // Because EditText extends TextView, an EditText takes this branch and is keyed by its
            // current text.
            if (child instanceof TextView)
                key = "TextView_" + (((TextView) child).getText()).toString();
            else if (child instanceof ImageView)
                ;
            else if (child instanceof EditText && ((EditText) child).getHint().length() > 0){
                key = "EditText_" + (((EditText) child).getHint()).toString();
            }
            else if(child.getClass().getSimpleName().contains("TabView"))
            {
                ViewGroup viewGroup = (ViewGroup)child.getParent();
                int count = viewGroup.getChildCount();
                // The key is the tab's index among its parent's children. Example: the third child
                // gives "TabView_2".
                for(int i = 0; i < count; i++)
                {
                    if(viewGroup.getChildAt(i) == child)
                    {
                        key = "TabView_" + i;
                    }
                }
            }
            if(key.length() > 0)
                key =  currentScreen.getScreenName().hashCode() + "::" + key;
        } catch (Exception e) {
            ErrorReporter.reportException("getNoIdViewRandom", e);
        }
        return key;
    }

    /**
     * A list row counts when its ListView has any of the item click, selected or long-click
     * listeners. EditText and CompoundButton always count. Anything else is checked through
     * ViewReflector.
     */
    private boolean hasEventListener(View child) {
        boolean result = false;
        try {
            //안드로이드 기본 이벤트 이기 때문에 스킵한다
            if(child.getClass().getName().contains("FitWindowsLinearLayout"))
                return false;
            if(child.getParent() instanceof ListView){ //// 파라미터가 ListView 인 경우, 리스너가 둘다 있지 않아도, 아이템 셀렉트 리스너 하나만 있어도 리스트를 선택할 수 있음으로
                ListView listView = (ListView)child.getParent();
                if(listView.getOnItemClickListener() != null || listView.getOnItemSelectedListener() != null || listView.getOnItemLongClickListener() != null)
                    result = true;
            }else {
                if(child instanceof EditText || child instanceof CompoundButton)
                        result = true;
            }

            if(!result){
                result = ViewReflector.hasAnyListener(child);
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getEventInObject", e);
        }
        return result;
    }

    /**
     * Removing before adding keeps one registration on this root's observer. Before Jelly Bean the
     * older method name is used.
     */
    private void addLayoutListener() {

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            } else {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e2) {
            ErrorReporter.reportException("addLayoutChange", e2);
        }
    }

    /**
     * In dev mode, a screenshot is requested if the screen has none, and objects are collected
     * once per screen. A current screen with a 0x0 size then takes rootView's size, and the update
     * is sent to the dispatcher.
     */
    public void layoutChange() {
        try {
            if (currentScreen != null) {
                if (AppConfig.getInstance().api.isDevMode()) {
                    if (!currentScreen.hasScreenShot()) {
                        getScreenShot(false);
                    }
                    if (!currentScreen.isObjectsCollected()) {
                        getObjectForScreen(false);
                        currentScreen.setObjectsCollected(true);
                    }
                }
            }
            if (currentScreen.getSize().getHeight() == 0 && currentScreen.getSize().getWidth() == 0) {
                currentScreen.setSize(rootView.getWidth(), rootView.getHeight());
                EventDispatcher.getInstance().updateScreen(currentScreen, currentScreen.getStartTime());
            }
        } catch (Exception e) {
            ErrorReporter.reportException("layoutChange", e);
        }
    }

    /**
     * Flushes the dispatcher only while the SDK is running.
     */
    public void sendQueuedEvents() {
        if (SdkStatus.getInstance().isRunning()) {
            EventDispatcher.getInstance().flush();
        }
    }

    /**
     * Sets backgrounded so the next onActivityScreen for the same activity rebuilds the screen. It
     * then sends 4608 and flushes at once.
     */
    public void addBackgroundEvent() {
        try {
            if (SdkStatus.getInstance().isRunning()) {
                backgrounded = true;
                EventDispatcher.getInstance().dispatch(new EventMessage(4608, AppConfig.getInstance().getCurrentTime()));
                EventDispatcher.getInstance().flush();
            }
        } catch (Exception e) {
            ErrorReporter.reportException("addBackgroundEvent", e);
        }
    }

    /**
     * Acts once the dialog is no longer showing and dialog tracking is on. rootView returns to the
     * activity's decor view, and the dialog is cleared before setUserScreen so its deferral check
     * cannot fire. The saved pendingScreen's user id and title flag are then reapplied.
     */
    public void dismissDialog() {
        try {
            if(!dialog.isShowing())
                ErrorReporter.reportException("dismissDialog", new Exception("dialog stop"));
            if (!dialog.isShowing() && AppConfig.getInstance().isDialogTracking()) {
                getViewGroup(activityContext);
                dialog = null;
                setUserScreen(activityContext, pendingScreen.getUserScreenId(), pendingScreen.isTitle());
            }
        } catch (Exception e) {
            ErrorReporter.reportException("dismissDialog", e);
        }
    }


}
