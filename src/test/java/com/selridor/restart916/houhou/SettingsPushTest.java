/*
 * Robolectric tests of the settings tab, the push-time pages, the status-bar notification and push
 * handling, each on a fresh Device setup with a shadow of the notification manager. openSettings
 * goes through StartActivity with the tutorial marked seen and builds the tabs from the intent it
 * started. Results are read back from ConfigManager, OneSignal tags, the latest alert dialog and
 * the shadow notifications. Services are built and started directly instead of through the system.
 */
package com.selridor.restart916.houhou;

import static com.selridor.restart916.houhou.WeatherRefreshTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.onesignal.OneSignal;
import com.selridor.restart916.houhou.Fragment.SetUpPagePushTime;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouOnesignalNotification;
import com.selridor.restart916.houhou.util.HouWebService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.server.Device;
import stubs.server.StandInServer;

/** The settings tab and push times, the status-bar notification and push handling. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPushTest {
    private Application app;
    private ShadowNotificationManager notifications;
    private ActivityController<HouTabViewPager> tabs;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Leaves the tabs as a user would, so their push receiver does not outlive the test. */
    @After
    public void leave() {
        if (tabs != null) tabs.pause();
    }

    private static String config(ConfigKey key) {
        return ConfigManager.instance().getConfig(key.getKeyValue());
    }

    /**
     * OneSignal hands the tags to a callback, so a one-element array holds them and the test waits
     * until it is filled; optString gives "" for a missing key.
     */
    private static String tag(String key) throws InterruptedException {
        JSONObject[] got = {null};
        OneSignal.getTags(tags -> got[0] = tags);
        await(() -> got[0] != null);
        return got[0].optString(key);
    }

    /**
     * Reads the most recent AlertDialog; it fails with an exception if no dialog was shown.
     */
    private static String lastDialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The app from its launcher, past the splash (tutorial seen), then a tap on the settings tab. */
    private HouTabViewPager openSettings() throws Exception {
        // The tutorial flag must be stored before StartActivity runs, so that it forwards to the
        // tabs instead of the tutorial.
        ConfigManager.instance().putConfig(ConfigKey.TUTORIAL.getKeyValue(), "true");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        // The tabs are built from the intent StartActivity started, taking it from the shadow, so
        // they get whatever extras the splash sent.
        tabs = Robolectric.buildActivity(HouTabViewPager.class, shadowOf(start).getNextStartedActivity()).setup();
        tabs.get().tabSettingBtn.performClick();
        // Runs the tab switch posted on the main looper before the settings views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs.get();
    }

    @Test
    public void settingsTabShowsTheNoticeSavesTheRainSwitchAndOpensItsRows() throws Exception {
        HouTabViewPager screen = openSettings();
        // The stored notice shows with each "<br>" turned into a line break.
        assertEquals(config(ConfigKey.SERVER_NOTICE).replace("<br>", "\n"), ((TextView) screen.findViewById(R.id.setup_noticeText)).getText().toString());
        SwitchButton rain = screen.findViewById(R.id.setup_rainAlertSwitch);
        assertTrue(rain.isChecked());
        // The switch starts on; one click must store "false" in both the config and the OneSignal
        // tag and confirm with the off dialog.
        rain.performClick();
        assertEquals("false", config(ConfigKey.RAIN_ALERT));
        assertEquals("false", tag("userDefaultRainAlertPush"));
        assertEquals(app.getString(R.string.setup_popup_rain_off), lastDialogText());

        List<String> opened = new ArrayList<>();
        // Each of the six rows must start an activity; the recorded entry is its simple class name
        // plus its "url" extra or, without one, its int "type" extra (-1 when that is also
        // missing).
        for (int row : new int[]{R.id.setup_morning_layout, R.id.setup_night_layout, R.id.setup_userInfoLayout, R.id.setup_fbBtn, R.id.setup_instaBtn, R.id.setup_blogBtn}) {
            screen.findViewById(row).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            String name = next.getComponent().getClassName();
            opened.add(name.substring(name.lastIndexOf('.') + 1) + " " + (next.hasExtra("url") ? next.getStringExtra("url") : next.getIntExtra("type", -1)));
        }
        assertEquals(Arrays.asList("SetUpPagePushTime 0", "SetUpPagePushTime 1",
                "FinestWebViewActivity http://api.forecast.example/InAppUserInfoPolicy", "FinestWebViewActivity http://links.example/facebook",
                "FinestWebViewActivity http://links.example/instagram", "FinestWebViewActivity http://links.example/blog"), opened);
    }

    @Test
    public void pushTimesMarkTheStoredTimeAndATapStoresAndSendsItEvenWithTheSwitchOff() throws Exception {
        // The stored night time is the default string, so exactly the row for that time, "오후 11 :
        // 00", should be marked.
        ConfigManager.instance().putConfig(ConfigKey.NIGHT_PUSH_TIME.getKeyValue(), app.getString(R.string.setup_night_default_time));
        SetUpPagePushTime page = Robolectric.buildActivity(SetUpPagePushTime.class, new Intent().putExtra("type", 1)).setup().get();
        ListView list = page.findViewById(R.id.setup_push_listView);
        List<String> marked = new ArrayList<>();
        // getView with no recycled view builds every row, including rows not on screen, so all
        // rows are checked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String time = ((TextView) row.findViewById(R.id.setup_item_ampm)).getText() + " " + ((TextView) row.findViewById(R.id.setup_item_time)).getText();
            if (row.findViewById(R.id.setup_item_checked).getVisibility() == View.VISIBLE) marked.add(time);
        }
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(Arrays.asList("오후 11 : 00"), marked);

        SwitchButton push = page.findViewById(R.id.setup_push_switch);
        push.performClick();
        assertEquals("false", config(ConfigKey.NIGHT_PUSH));
        assertEquals("false", tag("userDefaultNightPush"));
        assertEquals(app.getString(R.string.setup_popup_night_off), lastDialogText());

        // Tapping row 3 stores "0000" in the config and the tag and sets NIGHT_PUSH back to "true"
        // in the config, while the switch on screen stays off.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        assertEquals("0000", config(ConfigKey.NIGHT_PUSH_TIME));
        assertEquals("0000", tag("userDefaultNightPushTime"));
        assertEquals("true", config(ConfigKey.NIGHT_PUSH));
        assertFalse(push.isChecked());
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.setup_item_checked).getVisibility());
    }

    @Test
    public void pushTimesOpenWithNoRowMarkedBeforeATimeIsStored() {
        SetUpPagePushTime page = Robolectric.buildActivity(SetUpPagePushTime.class, new Intent().putExtra("type", 0)).setup().get();
        ListView list = page.findViewById(R.id.setup_push_listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With no time stored, every mark is INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.setup_item_checked).getVisibility());
        }
    }

    @Test
    public void statusBarNotificationIsRedrawnFromNewDataOnlyWhileTheSettingIsOn() throws Exception {
        HouTabViewPager screen = openSettings();
        SwitchButton status = screen.findViewById(R.id.setup_statusBarSwitch);
        // Turning the switch on stores "true" and confirms with the on dialog.
        status.performClick();
        assertEquals("true", config(ConfigKey.STATUS_BAR_NOTIFICATION));
        assertEquals(app.getString(R.string.setup_popup_status_on), lastDialogText());

        // The hourly refresh, as the alarm starts it; its data-ready broadcasts reach the manifest receiver.
        Robolectric.buildService(HouWebService.class).create().startCommand(0, 1);
        // The refresh runs asynchronously, so the test waits until notification 10 is posted.
        await(() -> notifications.getNotification(10) != null);
        Notification shown = notifications.getNotification(10);
        // each later refresh replaces it without sounding or vibrating again
        assertTrue((shown.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        // The notification is checked against the data HouFileManager saved, by inflating its
        // RemoteViews into a real view.
        WebCharDataSet web = (WebCharDataSet) new HouFileManager().getWebDataObject(app);
        View content = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals(web.topWord, ((TextView) content.findViewById(R.id.houNotification_topTitle)).getText().toString());
        // The temperature suffix is "˚", a different character from the "°" the map test matches.
        assertEquals(web.feelTemp + "˚", ((TextView) content.findViewById(R.id.houNotification_tempValue)).getText().toString());
        assertTrue(app.getResources().getResourceEntryName(shown.getSmallIcon().getResId()).startsWith("hou_timebt_status_bar_"));
        // Tapping the notification must open StartActivity.
        assertEquals(StartActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        status.performClick();
        assertNull(notifications.getNotification(10));
        // After the switch is turned off, a new data-ready broadcast must not post the
        // notification again.
        app.sendBroadcast(new Intent(HouWebService.SERVICE_1P_FINISH));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(10));
    }

    @Test
    public void oneSignalPushIsShownByDefaultAndItsOpeningStoresTheStartCard() throws Exception {
        Intent push = new Intent(app, HouOnesignalNotification.class).putExtra("title", "호우호우").putExtra("alert", "내일은 비");
        Robolectric.buildService(HouOnesignalNotification.class, push).create().startCommand(0, 1);
        // The service posts asynchronously, so the test waits for exactly one notification.
        await(() -> notifications.size() == 1);
        assertEquals("내일은 비", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // The two later opens, one without the card keys and one with null, must leave the stored
        // "1" and "ThreeHourly" unchanged.
        OneSignal.handleNotificationOpen(new JSONObject().put("startingPageIndex", "1").put("startingCardName", "ThreeHourly"));
        OneSignal.handleNotificationOpen(new JSONObject().put("other", "x"));
        OneSignal.handleNotificationOpen(null);
        assertEquals("1", ConfigManager.instance().getConfig("pushMsgCard_index"));
        assertEquals("ThreeHourly", ConfigManager.instance().getConfig("pushMsgCard_name"));
    }

    @Test
    public void snsMessageIsADialogWhileTheTabsAreInFrontElseANotification() throws Exception {
        // The tabs are set up and resumed, so they count as being in front when the message
        // arrives.
        ActivityController<HouTabViewPager> front = Robolectric.buildActivity(HouTabViewPager.class).setup();
        Intent sns = new Intent(app, PushListenerService.class).putExtra("default", "우산 챙기세요").putExtra("message", "{}");
        Robolectric.buildService(PushListenerService.class, sns).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("우산 챙기세요", lastDialogText());
        assertEquals(0, notifications.size());

        // Once the tabs are paused, the message becomes a notification that opens StartActivity
        // and shows the "message" text, since no "default" is given.
        front.pause();
        sns = new Intent(app, PushListenerService.class).putExtra("message", "미세먼지 나쁨");
        Robolectric.buildService(PushListenerService.class, sns).create().startCommand(0, 1);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("미세먼지 나쁨", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(StartActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
