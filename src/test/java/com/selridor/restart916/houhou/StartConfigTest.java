/*
 * Drives StartActivity under Robolectric against StandInServer, whose answer follows the system
 * property standin.appVersion, and checks where the splash goes next and what ConfigManager and
 * the OneSignal tags hold afterwards. The server is started once for the class, and the device is
 * set up before each test. The property is cleared after each test, so one test's version never
 * reaches the next. Every wait goes through WeatherRefreshTest.await, which runs the main looper
 * while the answers arrive on other threads; tags() turns OneSignal's callback into a blocking
 * read the same way.
 */
package com.selridor.restart916.houhou;

import static com.selridor.restart916.houhou.WeatherRefreshTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.onesignal.OneSignal;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Device;
import stubs.server.StandInServer;

/** The splash's config answer and the push settings it reconciles with the push service's tags. */
@RunWith(RobolectricTestRunner.class)
public class StartConfigTest {

    @BeforeClass
    public static void server() {
        // Starts StandInServer once for all tests in the class.
        StandInServer.start();
    }

    @Before
    public void device() {
        // Runs Device.setUp with the application before each test.
        Device.setUp(RuntimeEnvironment.getApplication());
    }

    @After
    public void unpublish() {
        // Clears the version the server reports, so a test that set "2" leaves the next test with
        // no update prompt.
        System.clearProperty("standin.appVersion");
    }

    /**
     * Reads a stored value by its key string. The tests wait on it being non-null, which marks the
     * step that stores the value as done.
     */
    private static String config(ConfigKey key) {
        return ConfigManager.instance().getConfig(key.getKeyValue());
    }

    private static JSONObject tags() throws InterruptedException {
        // The one-element array lets the lambda hand back its result. A non-null entry means the
        // callback ran, and await fails the test if it never does.
        JSONObject[] got = {null};
        OneSignal.getTags(tags -> got[0] = tags);
        await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void sameVersionStoresTheNoticeAndGoesOn() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A started activity shows that the config answer has been handled.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Passes only if the stored notice is no longer that literal, so the server's notice was
        // stored.
        assertNotEquals("호우호우!", config(ConfigKey.SERVER_NOTICE));
        assertEquals(TutorialActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionHoldsAtAnUpdateDialogWhoseButtonsFinish() throws Exception {
        // With the reported version "2", the splash holds at a dialog. Each pass of the loop
        // builds a fresh activity and presses one of the two buttons.
        System.setProperty("standin.appVersion", "2");
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(button).performClick();
            // Runs the work that the click posted before the activity's state is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Either button finishes the splash. It may start no activity, or only an ACTION_VIEW
            // intent, never another screen.
            assertTrue(next == null || Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }

    @Test
    public void backDuringTheSplashOpensNothingWhenTheAnswerComes() throws Exception {
        // What Back does to the splash, before the answer comes: finished while it is created, as
        // the answer could otherwise arrive before a finish() after setup().
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { activity.finish(); }
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
        // Both answers are tried: one that would go on to the next screen and one that would show
        // the dialog.
        for (String version : new String[]{"1", "2"}) {
            System.setProperty("standin.appVersion", version);
            StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Waits until the notice changes from the literal, which shows the answer arrived
            // while the splash was already finished.
            await(() -> !"호우호우!".equals(config(ConfigKey.SERVER_NOTICE)));
            // Gives two seconds of looper time, so any delayed navigation or dialog would have
            // appeared before the asserts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        }
    }

    @Test
    public void firstLaunchStoresAndSendsTheDefaultPushSettings() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        // Waits until STATUS_BAR_NOTIFICATION is stored, which marks that the push settings step
        // has run.
        await(() -> config(ConfigKey.STATUS_BAR_NOTIFICATION) != null);
        // Reads the expected default from the app's resources rather than fixing its value here.
        String morning = RuntimeEnvironment.getApplication().getString(R.string.setup_morning_default_time);
        JSONObject tags = tags();
        assertEquals(morning, tags.getString("userDefaultMorningPushTime"));
        assertEquals(morning, config(ConfigKey.MORNING_PUSH_TIME));
        assertEquals("true", tags.getString("userDefaultRainAlertPush"));
        assertEquals("true", config(ConfigKey.RAIN_ALERT));
        assertEquals("false", config(ConfigKey.STATUS_BAR_NOTIFICATION));
    }

    @Test
    public void laterLaunchTakesTheTagWhereBothSidesHaveAValue() throws Exception {
        // Sets up a later launch in which the tag says "false" and the local config says "true"
        // for morning push, while neither side holds night push.
        OneSignal.sendTags(new JSONObject().put("userDefaultMorningPush", "false"));
        ConfigManager.instance().init(RuntimeEnvironment.getApplication());
        ConfigManager.instance().putConfig(ConfigKey.MORNING_PUSH.getKeyValue(), "true");
        Robolectric.buildActivity(StartActivity.class).setup();
        await(() -> config(ConfigKey.NIGHT_PUSH) != null);
        // Where both sides hold a value, the tag's value wins.
        assertEquals("false", config(ConfigKey.MORNING_PUSH));
        // A key missing on both sides gets the default "true", which is stored locally and sent as
        // a tag.
        assertEquals("true", config(ConfigKey.NIGHT_PUSH));
        assertEquals("true", tags().getString("userDefaultNightPush"));
    }
}
