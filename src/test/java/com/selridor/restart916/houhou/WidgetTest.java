package com.selridor.restart916.houhou;

import static com.selridor.restart916.houhou.WeatherRefreshTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouWebService;
import com.selridor.restart916.houhou.widget.Hou1x1WidgetProvider;
import com.selridor.restart916.houhou.widget.Hou2x2AirWidgetProvider;
import com.selridor.restart916.houhou.widget.Hou2x2WidgetProvider;
import com.selridor.restart916.houhou.widget.HouTodayWidgetProvider;
import com.selridor.restart916.houhou.widget.WidgetOptionDialog;
import com.selridor.restart916.houhou.widget.WidgetSettingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The home-screen widgets, drawn from the caches the weather refresh writes, their menu and settings. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * createWidget binds a provider to a layout, and getViewFor returns the views that provider
     * last pushed, so every lookup reads the latest update.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @BeforeClass
    public static void server() {
        // Started once for the whole class, before any setup runs; every test shares it.
        StandInServer.start();
    }

    @Before
    public void haeundae() {
        // The config singleton is bound to this test's application before any widget or activity
        // reads it.
        ConfigManager.instance().init(app);
        // The 2x2 and air tests expect the address drawn for this point to read 우동.
        FusedLocationClient.getInstance().settingLatLng(new LatLng(35.17, 129.16));
    }

    /** Runs the weather refresh; its data-ready broadcasts redraw the widgets. */
    private void refresh() throws Exception {
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(HouWebService.class).create().startCommand(0, 1);
        List<String> ready = Arrays.asList(HouWebService.SERVICE_1P_FINISH, HouWebService.SERVICE_2P_FINISH);
        // The count must equal exactly 2, so a second refresh in the same test would not satisfy
        // this wait, because broadcasts accumulate.
        await(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> ready.contains(i.getAction())).count() == 2);
    }

    private String text(int widget, int id) {
        // Reads the provider's latest views on each call, which the await lambdas rely on to see
        // later updates.
        return String.valueOf(((TextView) widgets.getViewFor(widget).findViewById(id)).getText());
    }

    private int id(String name) {
        // Resolves ids built at run time, such as date_w_3, that a loop cannot name as R.id
        // constants; an unknown name yields 0.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** Taps a refresh button: the provider answers with a toast and the hourly refresh alarm. */
    private void tapRefresh(int widget, int button, String toast) throws Exception {
        widgets.getViewFor(widget).findViewById(button).performClick();
        // Any toast ends the wait, including one shown earlier in the same test.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(toast));
    }

    private boolean alarmSet() {
        // True if any alarm is scheduled, whichever component set it.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null;
    }

    @Test
    public void oneByOneShowsCachedCharacterAndOpensTheMenu() throws Exception {
        // The widget exists before refresh so the data-ready broadcasts have a widget to redraw.
        int id = widgets.createWidget(Hou1x1WidgetProvider.class, R.layout.hou_1x1_widget);
        refresh();
        // The expected values come from the cache the service wrote, so the test holds for
        // whatever the server answers.
        WebCharDataSet data = (WebCharDataSet) new HouFileManager().getWebDataObject(app);
        assertEquals(data.feelTemp, text(id, R.id.widget_1x1_feelText));
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_1x1_mainImage)).getDrawable());
        // Tapping the widget root opens the option dialog with the widget id as the intent's data
        // string, the same form the menu test feeds in by hand.
        widgets.getViewFor(id).performClick();
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetOptionDialog.class.getName(), menu.getComponent().getClassName());
        assertEquals(String.valueOf(id), menu.getDataString());
    }

    @Test
    public void twoByTwoAddsTheCachedPlacesAddressAndRefreshes() throws Exception {
        int id = widgets.createWidget(Hou2x2WidgetProvider.class, R.layout.hou_2x2_widget);
        refresh();
        // The address is awaited on its own, not assumed drawn once refresh returns.
        await(() -> text(id, R.id.houWidget_AddressText).equals("우동"));
        assertEquals(((WebCharDataSet) new HouFileManager().getWebDataObject(app)).feelTemp, text(id, R.id.houWidget_FeelTempText));
        // On this widget the location icon serves as the refresh button.
        tapRefresh(id, R.id.houWidget_LocationIcon, "불러오는 중");
        assertTrue(alarmSet());
    }

    @Test
    public void airShowsAddressAndDustFromTheServer() throws Exception {
        // There is no refresh here: the air provider fills itself once created, so both the
        // address and the dust text are awaited.
        int id = widgets.createWidget(Hou2x2AirWidgetProvider.class, R.layout.hou_2x2_air_widget);
        await(() -> text(id, R.id.houAirWidget_AddressText).equals("우동") && text(id, R.id.houAirWidget_airTextView).contains("미세먼지"));
        assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.houAirWidget_airIcon)).getDrawable());
        tapRefresh(id, R.id.houAirWidget_LocationIcon, "미세먼지");
    }

    @Test
    public void todayShowsFiveDaysInDateOrder() throws Exception {
        int id = widgets.createWidget(HouTodayWidgetProvider.class, R.layout.hou_today_widget);
        refresh();
        // Copied so sorting cannot reorder the list the file manager returned.
        List<WeekData> week = new ArrayList<>((List<WeekData>) new HouFileManager().getWeekDataObject(app));
        week.sort(Comparator.comparing(w -> w.date));
        // Slots 1 to 5 take the five earliest days; a cache with fewer than five days would throw
        // on get.
        for (int i = 1; i <= 5; i++) {
            WeekData day = week.get(i - 1);
            // substring(6) keeps the date's characters from index 6 on, the part the widget shows
            // after the slash.
            assertTrue(text(id, id("date_w_" + i)).endsWith("/" + day.date.substring(6)));
            assertEquals(day.tamax + "°", text(id, id("maxTemp_" + i)));
            assertEquals(day.tamin + "°", text(id, id("minTemp_" + i)));
            assertNotNull(((ImageView) widgets.getViewFor(id).findViewById(id("week_icon_" + i))).getDrawable());
        }
        tapRefresh(id, R.id.todayWidgetRefreshBtn, "갱신");
        assertTrue(alarmSet());
    }

    @Test
    public void menuRefreshesOpensSettingsWithTheIdOrOpensTheApp() {
        Intent tap = new Intent(app, WidgetOptionDialog.class).setData(Uri.parse("7"));
        List<Intent> started = new ArrayList<>();
        // Each choice needs a fresh activity, because clicking an item finishes the dialog's
        // activity.
        for (int choice = 0; choice < 3; choice++) {
            WidgetOptionDialog menu = Robolectric.buildActivity(WidgetOptionDialog.class, tap).setup().get();
            assertEquals("선택해호우", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            assertTrue(menu.isFinishing());
            started.add(shadowOf(menu).getNextStartedActivity());
        }
        // Choice 0 refreshes in place: it starts no activity but schedules the alarm.
        assertNull(started.get(0));
        assertTrue(alarmSet());
        assertEquals(WidgetSettingActivity.class.getName(), started.get(1).getComponent().getClassName());
        // The data string "7" reaches the settings screen as an int extra.
        assertEquals(7, started.get(1).getIntExtra("widgetValue", 0));
        assertEquals(StartActivity.class.getName(), started.get(2).getComponent().getClassName());
    }

    @Test
    public void settingsOkRestylesOnlyTheWidgetItCameFrom() throws Exception {
        int id = widgets.createWidget(Hou2x2AirWidgetProvider.class, R.layout.hou_2x2_air_widget);
        // Waits for a first draw so that the restyle below is an observable change.
        await(() -> !text(id, R.id.houAirWidget_AddressText).isEmpty());
        WidgetSettingActivity settings = Robolectric.buildActivity(WidgetSettingActivity.class,
                new Intent(app, WidgetSettingActivity.class).putExtra("widgetValue", id)).setup().get();
        ((SeekBar) settings.findViewById(R.id.widget_set_seekBar)).setProgress(100);
        ((RadioGroup) settings.findViewById(R.id.widget_set_radioGroup)).check(R.id.widget_set_radioB);
        settings.findViewById(R.id.widget_set_okBtn).performClick();
        assertTrue(settings.isFinishing());
        // With radio B stored as color type "1", the address text is drawn in this color.
        int light = app.getColor(R.color.h_B3FFFFFF);
        await(() -> ((TextView) widgets.getViewFor(id).findViewById(R.id.houAirWidget_AddressText)).getCurrentTextColor() == light);
        // Both settings are stored under the air widget's keys, matching the provider of this
        // widget id, while the plain 2x2 alpha key stays null.
        assertEquals("100", ConfigManager.instance().getConfig(ConfigKey.WIDGET_2X2_AIR_ALPHA.getKeyValue()));
        assertEquals("1", ConfigManager.instance().getConfig(ConfigKey.WIDGET_2X2_AIR_COLOR_TYPE.getKeyValue()));
        assertNull(ConfigManager.instance().getConfig(ConfigKey.WIDGET_2X2_ALPHA.getKeyValue()));
    }
}
