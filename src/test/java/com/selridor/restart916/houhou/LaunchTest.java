/*
 * Robolectric tests of StartActivity with every HTTP and HTTPS request sent to a proxy port where
 * nothing listens, so the config request fails at once. launch sets the activity up and then
 * alternates short real sleeps with main-looper time until the activity starts a next one, and
 * returns that intent. The stored tutorial flag decides whether that next one is TutorialActivity
 * or HouTabViewPager.
 */
package com.selridor.restart916.houhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Device;

/** The splash, then (no server answer) the tutorial on a first run and the main tabs after it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void noServerAnswers() throws Exception {
        Device.setUp(RuntimeEnvironment.getApplication());
        // Every request goes to a proxy port that nothing listens on, so the config request fails at once.
        int closed;
        // Port 0 binds any free port; try-with-resources closes it again, so the port is free but
        // nothing listens on it.
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        // The proxy settings are system properties, so they hold for the whole JVM and for both
        // schemes.
        for (String p : new String[]{"http", "https"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", String.valueOf(closed));
        }
    }

    static Intent launch(ActivityController<StartActivity> controller) throws Exception {
        StartActivity activity = controller.setup().get();
        // Runs for at most 200 rounds: each sleeps 25 ms of real time so background threads can
        // run, then plays 100 ms of queued main-looper time so delayed posts fire. That gives up
        // to about 5 s real and 20 s of looper time.
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // peekNextStartedActivity only looks; this call takes the intent, and gives null if no
        // activity was started within the rounds.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsSplashThenTutorial() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class);
        // The activity is taken before launch so its splash view can still be checked after setup.
        StartActivity activity = controller.get();
        Intent next = launch(controller);
        assertNotNull(((ImageView) activity.findViewById(R.id.splash_bgCoveredIv)).getDrawable());
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterRunGoesToMainTabs() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class);
        // ConfigManager is set up on the not-yet-created activity, so the flag is stored before
        // setup runs.
        ConfigManager.instance().init(controller.get());
        ConfigManager.instance().putConfig(ConfigKey.TUTORIAL.getKeyValue(), "true");
        assertEquals(HouTabViewPager.class.getName(), launch(controller).getComponent().getClassName());
    }
}
