/*
 * Starts and drives tracking through one static instance. start2 checks the API key, the manifest
 * permissions, the declared service and the SDK status. It then builds the instance, a background
 * HandlerThread running a TrackingHandler, a SessionManager and a bound DravezaService. Every
 * public tracking call becomes an integer code plus payload sent through sendMessage, so all
 * tracking work runs on that one thread. state goes from 0 to 1 on start, to 2 when the session
 * times out, and back to 1 when start2 runs again. onActivityStart and stopTracking report
 * activity visibility to the session manager, and stopTracking reports backgrounding after a
 * delayed recheck.
 */
package io.draveza.service.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import io.draveza.service.main.error.ApiKeyStore;
import io.draveza.service.main.error.ErrorReporter;
import io.draveza.service.main.error.ViewReflector;
import io.draveza.service.main.data.ContentEvent;
import io.draveza.service.main.helper.ForceQuitCheck;
import io.draveza.service.main.helper.ScreenManager;
import io.draveza.service.main.helper.SdkStatus;
import io.draveza.service.main.hook.ActivityLifecycleHook;
import io.draveza.service.main.event.WindowCallbackHook;
import io.draveza.service.main.key.IDravezaAPI;
import io.draveza.service.main.key.TDCAPI;
import io.draveza.service.main.key.DravezaAPI;
import io.draveza.service.main.model.DialogInfo;
import io.draveza.service.main.model.PagerInfo;
import io.draveza.service.main.model.WebViewContent;
import io.draveza.service.main.service.DravezaService;
import io.draveza.service.main.service.capture.EventDispatcher;

public class Tracker2 {
    /**
     * Created only by start2 after every check passes and never reset in this class, so static
     * entry points either null-check it or gate on getState.
     */
    private static Tracker2 instance;
    /**
     * Set from the local binder in onServiceConnected and cleared on disconnect; static so
     * TrackingHandler can read it through getService on its own thread.
     */
    private static DravezaService service;
    /**
     * Assigned by registerHandler during start2; until then sendMessage drops every message it is
     * given.
     */
    private Handler handler;
    /**
     * Created once by trackingInit; while it is null, stopTracking does nothing.
     */
    private SessionManager sessionManager;

    // 0: not started, 1: started, 2: background
    public static int getState() {
        if (instance == null) {
            return 0;
        }
        return instance.state;
    }

    public static void setState(int state) {
        // With no instance the value is discarded, so calling this before a start has no effect.
        if (instance != null) {
            instance.state = state;
        }
    }

    /**
     * Instance copy of the state read by getState; 0 until start2 sets it to 1, and 2 after a
     * session timeout.
     */
    private int state = 0;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            try {
                // The cast only succeeds for DravezaService's LocalBinder; any other binder throws
                // into the empty catch, so service stays unset and neither message is sent.
                service = ((DravezaService.LocalBinder) serviceBinder).getService();
                // TrackingHandler forwards 120 and 122 to the service only when ensureService
                // finds it live, so they are sent here, once binding has completed, rather than
                // right after bindService.
                instance.sendEmptyMessage(120);
                instance.sendEmptyMessage(122);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static void startWithoutKey(Activity activity) {
        // An empty key makes startWithKey pass a null api, which makes loadApiKey read the key
        // from manifest meta-data instead.
        Tracker2.startWithKey(activity, "");
    }

    public static void setContent(Activity activity, WebView webView) {
        try {
            // instance is dereferenced without a null check; before a start the resulting
            // exception is caught and reported instead of reaching the caller.
            Tracker2.instance.sendMessage(19, new WebViewContent(activity, webView));
        } catch (Exception ex) {
            ErrorReporter.reportException("setContent", ex);
        }
    }

    public static void startWithApi(Activity activity, IDravezaAPI api) {
        start2(activity, api);
    }

    public static void startWithKey(Activity activity, String key) {
        IDravezaAPI api = null;
        // isEmpty is true for both null and "", so either leaves api null.
        if (!TextUtils.isEmpty(key)) {
            api = new DravezaAPI(key);
        }

        Tracker2.startWithApi(activity, api);
    }

    public static void trackDialog(Activity activity, String dialogName, boolean fullscreen) {
        if (Tracker2.instance != null) {
            Tracker2.instance.sendMessage(8, new DialogInfo(activity, dialogName, fullscreen));
        }
    }

    public static void trackViewPager(ViewPager viewPager, String[] pageNames) {
        // Uses the same support-library check that start2 requires, so before a start or without
        // that support the call is ignored.
        if (ViewReflector.hasPageChangeListener()) {
            if (Tracker2.instance != null && viewPager != null) {
                Tracker2.instance.sendMessage(14, new PagerInfo(viewPager, pageNames));
            }
        }
    }

    public static void trackView(View view) {
        if (Tracker2.instance != null) {
            // Code 5 carries a View here and an Integer in trackValue; TrackingHandler tells the
            // two apart by instanceof.
            Tracker2.instance.sendMessage(5, view);
        }
    }

    public static void trackEvent(String objectName, String eventName) {
        try {
            if (Tracker2.instance != null) {
                Tracker2.instance.sendMessage(11, new ContentEvent(objectName, eventName));
            }
        } catch (Exception ex) {
            ErrorReporter.reportException("setContent", ex);
        }
    }

    public static void setLogEnabled(boolean enabled) {
        AppConfig.getInstance().setLogEnabled(enabled);
    }

    public static void sendData() {
        if (Tracker2.instance != null && Tracker2.getState() == 1) {
            // Only while started (state 1) and in dev mode; the handler then calls getScreenShot
            // and getObjectForScreen on the ViewTracker.
            if (AppConfig.getInstance().api.isDevMode()) {
                Tracker2.instance.sendEmptyMessage(4);
            }
        }
    }

    public static void trackValue(int eventType) {
        if (Tracker2.instance != null) {
            Tracker2.instance.sendMessage(5, eventType);
        }
    }

    public static void onActivityStart(Activity activity) {
        try {
            // Once started, the activity is recorded in the session, its window hooked and code 1
            // reports its screen; otherwise a keyless start is attempted, which returns here
            // itself once state is 1.
            if (Tracker2.getState() == 1) {
                instance.sessionManager.onActivityStart(activity);
                Tracker2.instance.addTracking(activity);
                Tracker2.instance.sendMessage(1, activity);
            } else {
                Tracker2.startWithoutKey(activity);
            }
        } catch (Exception ex) {
            ErrorReporter.reportException("onStart", ex);
        }
    }

    public static void start2(Activity activity, IDravezaAPI api) {
        try {
            // First start: each check returns early before any instance exists, so a failed start
            // leaves state at 0 and the next onActivityStart tries again.
            if (Tracker2.getState() == 0) {
                if (!loadApiKey(activity, api)) {
                    Log.e("DravezaLog", "API key is not set. Please insert the API key into your AndroidManifest.xml.");
                    return;
                }

                if (!checkInternetPermission(activity)) {
                    return;
                }

                if (!Tracker2.checkService(activity)) {
                    Log.e("DravezaLog", "Draveza Service is not set. Please insert the Draveza Service into your AndroidManifest.xml.");
                    return;
                }

                if (!ViewReflector.hasPageChangeListener()) {
                    Log.e("DravezaLog", "You need v4 support library v.22.2.0 and up in order to use Draveza.");
                    return;
                }

                if (!SdkStatus.getInstance().isEnabled(activity)) {
                    return;
                }

                ForceQuitCheck forceQuitCheck = SdkStatus.getInstance().getForceQuitCheck();
                if (forceQuitCheck == null) {
                    return;
                }

                // The instance exists from here on; state is 1 before the handler exists, so
                // anything sent before registerHandler is dropped by sendMessage.
                instance = new Tracker2();
                instance.state = 1;

                ScreenManager.getInstance().reset();
                EventDispatcher.getInstance().init(activity);

                // Lifecycle callbacks need API 14; below that the app has to call onStop itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleHook());
                }

                AppConfig.getInstance().setLogEnabled(forceQuitCheck.isLogEnabled());

                Tracker2.instance.startAndBindService(activity);
                // Must run before the next line, which passes this.handler to UncaughtHandler; any
                // earlier and it would get null.
                Tracker2.instance.registerHandler(activity);

                // Reached only on the first successful start, so the previous default handler is
                // wrapped once and handed to UncaughtHandler as its first argument.
                Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(Thread.getDefaultUncaughtExceptionHandler(), Tracker2.instance.handler));
                Tracker2.instance.trackingInit();
                // Code 13 resets the ViewTracker on the handler thread.
                Tracker2.instance.sendEmptyMessage(13);
            } else if (Tracker2.getState() == 2) {
                if (!SdkStatus.getInstance().isEnabled(activity)) {
                    return;
                }

                ScreenManager.getInstance().reset();
                EventDispatcher.getInstance().init(activity);

                ForceQuitCheck forceQuitCheck = SdkStatus.getInstance().getForceQuitCheck();
                if (forceQuitCheck == null) {
                    return;
                }

                Tracker2.instance.startAndBindService(activity);
                Tracker2.instance.state = 1;
                ErrorReporter.clearExceptionIndexes();
                AppConfig.getInstance().setLogEnabled(forceQuitCheck.isLogEnabled());

                // An explicit api replaces the stored one; with a null api the earlier key is kept
                // and meta-data is not read again.
                if (api != null) {
                    ApiKeyStore.getInstance(activity).setApi(api);
                }

                // Only when the service is still live; otherwise onServiceConnected sends 120 and
                // 122 once binding completes, but code 13 is not sent.
                if (service != null && service.isService()) {
                    Tracker2.instance.sendEmptyMessage(13);
                    Tracker2.instance.sendEmptyMessage(120);
                    Tracker2.instance.sendEmptyMessage(122);
                }
            }

            // Every path that does not return early ends with state 1, so this records the
            // activity and does not loop back into startWithoutKey.
            onActivityStart(activity);
        } catch (Exception e) {
        }
    }

    public static void addSecretView(View view) {
        try {
            if (Tracker2.instance != null) {
                // Code 18 passes the view to ViewTracker.addSecretView on the handler thread.
                Tracker2.instance.sendMessage(18, view);
            }
        } catch (Exception ex) {
            ErrorReporter.reportException("addSecretView", ex);
        }
    }

    public static DravezaService getService() {
        if (service != null) {
            return service;
        } else {
            return null;
        }
    }

    // From API 14 on, the registered activity lifecycle callbacks take care of stopping
    public static void onStop(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Tracker2.stopTracking(activity);
        }
    }

    /**
     * A given api is stored as is. Otherwise the key comes from meta-data. When both keys are
     * present, dravezaApiKey wins because it is assigned last. A non-String meta-data value
     * fails the cast and returns false through the catch.
     */
    private static boolean loadApiKey(Activity activity, IDravezaAPI api) {
        if (api == null) {
            try {
                String tdcKey = null;
                String apiKey = null;
                ApplicationInfo appInfo;

                try {
                    appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }

                int found = 0;
                Bundle bundle = appInfo.metaData;

                if (bundle != null) {
                    tdcKey = (String)bundle.get("dravezaTDCProjectKey");
                    apiKey = (String)bundle.get("dravezaApiKey");

                    if (!TextUtils.isEmpty(tdcKey)) {
                        found++;
                        api = new TDCAPI(tdcKey);
                    }

                    if (!TextUtils.isEmpty(apiKey)) {
                        found++;
                        api = new DravezaAPI(apiKey);
                    }
                }

                if (found > 1) {
                    Log.i("DravezaLog", "Api Key duplicated");
                } else if (found == 0) {
                    return false;
                }

            } catch (Exception ex) {
                return false;
            }
        }

        // Reached with a non-null api: either the one passed in, or one built from meta-data,
        // since found is at least 1 when it gets here.
        ApiKeyStore.getInstance(activity).setApi(api);
        return true;
    }

    public static Tracker2 getInstance() {
        return instance;
    }

    public static void setSessionTimeout(int seconds) {
        // Applies only after a start; a value set while state is 0 is discarded. Values below 1,
        // such as 0 or -5, become 10.
        if (Tracker2.getState() != 0) {
            if (seconds < 1) {
                Log.e("DravezaLog", "Invalid value for session timeout. Resetting with default value: 10s.");
                seconds = 10;
            }

            AppConfig.getInstance().sessionTimeout = seconds;
        }
    }

    public static void stopTracking(final Activity activity) {
        try {
            if (Tracker2.instance != null && Tracker2.instance.sessionManager != null) {
                // Per-activity stop, called from onStop below API 14. Code 17 then has ViewTracker
                // send queued events, and the delayed background check starts only if the session
                // manager already reports background.
                Tracker2.instance.sessionManager.onActivityStop(activity);

                Tracker2.instance.sendEmptyMessage(17);

                if (instance.sessionManager.isInBackground()) {
                    // Re-check after a short delay before reporting the app as backgrounded
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                // Runs on a plain thread, so sendEmptyMessage posts code 10 to the
                                // handler. Code 10 is sent only if the second check, 500 ms later,
                                // still reports background.
                                Thread.sleep(500);
                                if (instance.sessionManager.isInBackground()) {
                                    Tracker2.instance.sendEmptyMessage(10);
                                }
                            } catch (Exception e) {
                                ErrorReporter.reportException("activityStop run", e);
                            }
                        }
                    }.start();
                }
            }
        } catch (Exception ex) {
            ErrorReporter.reportException("activityStop", ex);
        }
    }

    private void registerHandler(Activity activity) {
        // Background-priority looper thread named after TrackingHandler; the handler builds its
        // ViewTracker from this first activity.
        HandlerThread handlerThread = new HandlerThread(TrackingHandler.class.getSimpleName(), android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        this.handler = new TrackingHandler(activity, handlerThread.getLooper());
    }

    public static boolean isStarted() {
        // True whenever an instance exists, including state 2 after a session timeout.
        if (Tracker2.instance == null) {
            return false;
        }
        return true;
    }

    public static void flush() {
        AppConfig.getInstance().flush();
    }

    private void addTracking(Activity activity) {
        try {

            Window window = activity.getWindow();
            // A window that is already wrapped is left alone, so repeated starts of the same
            // activity do not stack hooks; otherwise the current callback and the handler go into
            // a new WindowCallbackHook.
            if (window.getCallback() instanceof WindowCallbackHook) {

            } else {
                WindowCallbackHook hook = new WindowCallbackHook(activity, window.getCallback(), this.handler);
                window.setCallback(hook);
            }
        } catch(Exception e) {
            ErrorReporter.reportException("addTracking", e);
        }
    }

    /**
     * The service counts as running when a running service's class name contains the
     * DravezaService simple name and it runs in the process named after the package. If it is
     * not running, it is started before binding, so it does not depend on the binding alone.
     * Failures are swallowed.
     */
    private void startAndBindService(Activity activity) {
        try {
            ActivityManager manager = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);

            boolean isRunning = false;

            for (ActivityManager.RunningServiceInfo runningService : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (runningService.service.getClassName().contains(DravezaService.class.getSimpleName())) {
                    if (runningService.process.equals(activity.getPackageName())) {
                        isRunning = true;
                    }
                }
            }

            if (!isRunning) {
                Intent intent = new Intent(activity.getApplicationContext(), DravezaService.class);
                activity.getApplicationContext().startService(intent);
                activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                Intent intent = new Intent(activity.getApplicationContext(), DravezaService.class);
                activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
        }
    }

    private synchronized void trackingInit() {
        // Synchronized and null-checked so the session manager is created only once, however often
        // this is called.
        if (this.sessionManager == null) {
            this.sessionManager = new SessionManager(new SessionCallback() {
                @Override
                public void onSessionTimeout() {
                    // Both on the tracker's thread, so code 6 is handled while the state is still 1.
                    Tracker2.instance.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Tracker2.instance.sendEmptyMessage(6);
                            // With state 2, the next start2 takes the resume branch instead of the
                            // first-start checks.
                            Tracker2.instance.state = 2;
                        }
                    });
                }
            });
        }
    }

    private static boolean checkInternetPermission(Activity activity) {
        try {
            PackageManager pm = activity.getPackageManager();
            int internetPermission = pm.checkPermission("android.permission.INTERNET", activity.getPackageName());
            int networkStatePermission = pm.checkPermission("android.permission.ACCESS_NETWORK_STATE", activity.getPackageName());

            // Both permissions are required. INTERNET is checked first, so if both are missing
            // only its message is logged.
            if (internetPermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("DravezaLog", "Please insert <uses-permission android:name=\"android.permission.INTERNET\" /> into your AndroidManifest.xml.");
                return false;
            }

            if (networkStatePermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("DravezaLog", "Please insert <uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" /> into your AndroidManifest.xml.");
                return false;
            }
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    private static boolean checkService(Activity activity) {
        boolean check = false;

        try {
            final PackageInfo packageinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SERVICES);

            // True if any declared service name contains the DravezaService simple name; with no
            // services declared the array is null, the loop throws into the catch, and the result
            // stays false.
            for (ServiceInfo serviceinfo : packageinfo.services) {
                if (serviceinfo.name.contains(DravezaService.class.getSimpleName())) {
                    check = true;
                }
            }
        } catch (Exception ex) {

        }

        return check;
    }

    public void sendMessage(int messageCode, Object object) {
        if (this.handler != null) {
            // Posted, so each message runs on the HandlerThread's looper, one after another. One
            // sent while a message is handled there (a flush, a report) runs at once, as part of
            // it. A null handler drops the message.
            Message message = this.handler.obtainMessage(messageCode, object);
            if (Looper.myLooper() == this.handler.getLooper())
                this.handler.handleMessage(message);
            else
                this.handler.sendMessage(message);
        }
    }

    public void sendEmptyMessage(int messageCode) {
        sendMessage(messageCode, null);
    }
}
