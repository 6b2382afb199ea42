package io.draveza.service.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.draveza.service.main.key.TDCAPI;
import io.draveza.service.main.service.DravezaService;
import stubs.server.DravezaRoutes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Tracker2Test {
    /**
     * Saved here and restored after each test, so a crash handler set by one test cannot leak into
     * later tests.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        DravezaRoutes.install();
        // The tracker is a static single instance: each test starts from "not started".
        for (String name : new String[] {"instance", "service"}) {
            Field field = Tracker2.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both fields are static, so the target object is null.
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        DravezaService service = Robolectric.setupService(DravezaService.class);
        // Robolectric answers a bindService for this component with the real service's binder, so
        // the bind succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DravezaService.class), service.onBind(null));
        // setup drives the activity to resumed, so it is the current screen when the tracker
        // starts.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    private void start(String path) {
        // The key has the form key@base URL, and the path at the end decides where this test's
        // uploads go.
        Tracker2.startWithKey(activity, "test-key@http://draveza.example/draveza/" + path);
        // Runs whatever start left queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Handler tracker() throws Exception {
        Field field = Tracker2.class.getDeclaredField("handler");
        field.setAccessible(true);
        // Call this only after a start, which creates the instance it reads.
        return (Handler) field.get(Tracker2.getInstance());
    }

    /**
     * Lets the tracker's thread handle what was sent to it, flushes, then waits until what reached
     * the upload at the path holds the text.
     */
    private boolean uploaded(String path, String text) throws Exception {
        shadowOf(tracker().getLooper()).idle();
        Tracker2.flush();
        // Up to 100 polls 50 ms apart, about 5 s in all, after which the method returns false.
        for (int i = 0; i < 100; i++) {
            // "*" matches any host; every request received at the path is searched, so text from
            // an earlier upload in the same test also counts.
            for (StandInServer.Request r : StandInServer.received("*", "/draveza/" + path)) {
                if (r.bodyText().contains(text)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void startsWithTheManifestKey() throws Exception {
        // The key is not passed in the call; the header check below expects houhou-demo, and the
        // uploads go to the houhou path.
        Tracker2.startWithoutKey(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, Tracker2.getState());
        assertTrue(uploaded("houhou", "\"type\":4096"));
        assertEquals("houhou-demo", StandInServer.received("*", "/draveza/houhou").get(0).headers.get("x-draveza-key"));
    }

    @Test
    public void startsWithTheKeyOfTheCallAndRecordsTheActivityScreen() throws Exception {
        start("call");

        // The resumed activity is recorded by its class name without any call from the test.
        assertTrue(uploaded("call", "\"activity\":\"android.app.Activity\""));
    }

    @Test
    public void recordsADialogAsAUserScreen() throws Exception {
        start("dialog");
        Tracker2.trackDialog(activity, "Help", false);

        assertTrue(uploaded("dialog", "\"userScreen\":\"Help\""));
    }

    @Test
    public void recordsTheViewPagerPageShown() throws Exception {
        // Two plain TextView pages; the adapter only adds and removes them.
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        start("pager");
        // Names match pages by position: page 0 reports as ViewPager-Today and page 1 as
        // ViewPager-Week.
        Tracker2.trackViewPager(pager, new String[] {"Today", "Week"});
        shadowOf(tracker().getLooper()).idle();
        // The page settles over the next frames, which drawing would run: computeScroll is called here.
        pager.setCurrentItem(1, true);
        // One second of main-looper time lets the smooth scroll's posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(uploaded("pager", "ViewPager-Today"));
        assertTrue(uploaded("pager", "ViewPager-Week"));
    }

    @Test
    public void recordsACustomEventOnTheTrackersThread() throws Exception {
        start("event");
        // Pausing the tracker's looper holds the event in its queue so the message can be seen
        // before it is handled.
        shadowOf(tracker().getLooper()).pause();
        Tracker2.trackEvent("banner", "click");
        // trackEvent posts to the tracker's handler instead of recording on the caller's thread.
        assertTrue(tracker().hasMessages(11));
        shadowOf(tracker().getLooper()).unPause();

        assertTrue(uploaded("event", "\"event\":\"click\""));
    }

    @Test
    public void recordsATouchOnAButton() throws Exception {
        Button button = new Button(activity);
        // With a framework id the object is named android:id/button1, and the slash appears
        // escaped as \/ in the JSON body.
        button.setId(android.R.id.button1);
        final boolean[] clicked = new boolean[1];
        button.setOnClickListener(v -> clicked[0] = true);
        activity.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        start("touch");

        int[] at = new int[2];
        button.getLocationOnScreen(at);
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // The tap lands 5 px inside the button's top-left corner in screen coordinates, dispatched
        // through the decor view the way a real tap arrives.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // The tracker's thread hooks the button while the finger is down.
        shadowOf(tracker().getLooper()).idle();
        // Same down time, with an event time 50 ms later.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The app's own listener still runs once the tracker has hooked the button.
        assertTrue(clicked[0]);
        assertTrue(uploaded("touch", "\"object\":\"android:id\\/button1\""));
    }

    @Test
    public void leavesASecretViewWithoutAnIdOutOfTheCollectedViews() throws Exception {
        LinearLayout layout = new LinearLayout(activity);
        // Two buttons without ids, so both are keyed by their text: OK stays among the collected
        // views and PIN is marked secret.
        for (String text : new String[] {"OK", "PIN"}) {
            Button button = new Button(activity);
            button.setText(text);
            button.setOnClickListener(v -> { });
            layout.addView(button);
        }
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        // A TDC key runs in dev mode, which collects the tappable views with their images; with
        // logging on, a view without an id is keyed by its text.
        Tracker2.startWithApi(activity, new TDCAPI("test-key@http://draveza.example/draveza/secret"));
        shadowOf(Looper.getMainLooper()).idle();
        Tracker2.setLogEnabled(true);
        // Marked after start but before sendData, so the collection that goes out leaves it out.
        Tracker2.addSecretView(layout.getChildAt(1));
        Tracker2.sendData();
        // The images go out with the next batch of events.
        Tracker2.trackEvent("pin", "shown");

        assertTrue(uploaded("secret", "TextView_OK"));
        // No request to this path at all may carry the secret view's key.
        assertFalse(StandInServer.received("*", "/draveza/secret").stream().anyMatch(r -> r.bodyText().contains("TextView_PIN")));
    }

    @Test
    public void reportsACrashAndHandsItToThePreviousHandler() throws Exception {
        final Throwable[] handed = new Throwable[1];
        // Installed before start so the tracker finds it as the previous handler to hand crashes
        // on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handed[0] = throwable);
        start("crash");
        IllegalStateException crash = new IllegalStateException("boom");
        // Calls the handler that is now default, the tracker's, on the test thread instead of
        // throwing for real.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // The very same throwable object is handed on.
        assertSame(crash, handed[0]);
        assertTrue(uploaded("crash", "\"type\":20485"));
        // After the crash the state moves from 1 to 2, the same value a timed-out session reaches.
        assertEquals(2, Tracker2.getState());
    }

    @Test
    public void endsTheSessionAfterTheTimeOutInBackground() throws Exception {
        start("timeout");
        // Read as seconds here: 4 s in the background is still within the timeout, and 6 s is past
        // it.
        Tracker2.setSessionTimeout(5);
        // Pausing and stopping the only activity puts the app in the background, where the timeout
        // counts.
        controller.pause().stop();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, Tracker2.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The session ends on the tracker's thread, so its looper is idled before the state is
        // read.
        shadowOf(tracker().getLooper()).idle();
        assertEquals(2, Tracker2.getState());
    }

    @Test
    public void doesNotStartWithoutThePermissionsOrTheService() {
        // With no requested permissions, start must leave the state at 0.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = new String[0];
        start("guard");
        assertEquals(0, Tracker2.getState());

        // Permissions are restored but no services are declared, so each guard is checked on its
        // own.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = new String[] {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).services = null;
        start("guard");
        assertEquals(0, Tracker2.getState());
    }
}
