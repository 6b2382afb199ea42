/*
 * Checks the forecast tab's cards against StandInServer by comparing each view with the objects
 * the refresh cached on disk. Setup launches through StartActivity with the tutorial flag set. It
 * runs the HouWebService refresh the launch scheduled as an alarm and waits for its
 * SERVICE_2P_FINISH broadcast. It then taps the time tab and keeps that tab's root view in `tab`
 * for every test and helper. Each test reads the cached data back through HouFileManager or feeds
 * input (dialog buttons, chart touches, icon clicks, a rewritten week file) and asserts on the
 * views or on the requests the server received. settle() follows every action so that posted UI
 * work and background replies have run before the assertions.
 */
package com.selridor.restart916.houhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.selridor.restart916.houhou.util.CustomTypefaceSpan;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouWebService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Device;
import stubs.server.StandInServer;

/** The forecast tab's cards (tomorrow rain, three-hourly list, weekly chart) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ForecastCardsTest {
    /**
     * Path prefix of the rain-report request. The rain test counts requests received under it to
     * see whether a report went out.
     */
    private static final String REPORT = "/v3/RainBtnDatas/saveToRDS/";
    private Application app;
    /**
     * Root view of the forecast fragment (adapter item 1). It is set in setup and searched by
     * every test and helper.
     */
    private View tab;
    /**
     * Kept so that leave() can pause the activity after each test.
     */
    private ActivityController<HouTabViewPager> tabs;

    /** The launcher start with the tutorial done, the start's alarm refresh, then a tap on the forecast tab. */
    @Before
    public void openForecastTab() throws Exception {
        // The server must be up before the launch, because both the launch and the refresh contact
        // it.
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        // Fixed device id. The rain test expects this same value as the last segment of the report
        // path.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a5d3f1e09b7c4420");
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class);
        // Config is initialised with the start activity's context and the tutorial is marked done
        // before the main tabs are built from the intent that LaunchTest.launch returns.
        ConfigManager.instance().init(start.get());
        ConfigManager.instance().putConfig(ConfigKey.TUTORIAL.getKeyValue(), "true");
        tabs = Robolectric.buildActivity(HouTabViewPager.class, LaunchTest.launch(start)).setup();
        HouTabViewPager activity = tabs.get();
        // The launch leaves an alarm scheduled. Its PendingIntent's saved intent starts
        // HouWebService directly, as the alarm firing would.
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        Robolectric.buildService(HouWebService.class, shadowOf(alarm).getSavedIntent()).create().startCommand(0, 1);
        // Waits for the refresh's finish broadcast, so the cached files the tests read are those
        // of this refresh.
        WeatherRefreshTest.await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> HouWebService.SERVICE_2P_FINISH.equals(i.getAction())));
        // Tapping the time button shows the forecast tab. Its fragment is item 1 of the tab
        // adapter, and its view is only read after settle().
        activity.findViewById(R.id.hou_tab_timeBtn).performClick();
        settle();
        tab = ((HouTabViewPagerAdapter) activity.viewPager.getAdapter()).getItem(1).getView();
    }

    @After
    public void leave() {
        tabs.pause();
    }

    /**
     * Ten rounds of a real 25 ms sleep, which gives background threads time to deliver, and a 100
     * ms advance of the main looper, which runs posted and delayed tasks. That is about 1 s of
     * looper time in all.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the view's drawable was created from, so it can be compared with
     * R.drawable ids or with ids looked up by name.
     */
    private static int image(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Looks up a drawable id from a name built from cached data. getIdentifier gives 0 when no
     * drawable has that name.
     */
    private int drawable(String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /**
     * Taps the rain-report button, presses the given button of the AlertDialog that opens, then
     * settles. getLatestAlertDialog is null if the tap opened no dialog.
     */
    private void answerRain(int button) throws InterruptedException {
        tab.findViewById(R.id.tomRain_subRainBtnImage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void tomorrowRainShowsTheCacheAndReportsRainNow() throws Exception {
        ThreeHourDataSet.RainDataSet rain = ((ThreeHourDataSet) new HouFileManager().getThreeHourDataObject(app)).rainDataSet;
        // The main image is named from popCode. For example, popCode 2 expects
        // hou_card_rain_main_2.
        assertEquals(drawable("hou_card_rain_main_" + rain.popCode), image(tab, R.id.tomRain_mainCharImage));
        assertEquals(rain.bubbleText, text(tab, R.id.tomRain_mainDateText));
        assertEquals(rain.subString, text(tab, R.id.tomRain_subText));

        // Counted first so that the wait below, and the final assertion, see exactly the reports
        // this test causes.
        int before = StandInServer.received("api.forecast.example", REPORT).size();
        answerRain(DialogInterface.BUTTON_POSITIVE);
        WeatherRefreshTest.await(() -> StandInServer.received("api.forecast.example", REPORT).size() > before);
        // The dialog shown after the answer. For the positive button it must carry the yes image.
        View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(R.drawable.hou_card_rain_houbt_report_pop_yes_image, image(shown, R.id.basicImageDialog_MainImage));
        // Splitting on "/" gives an empty s[0], because the path starts with a slash, and "v3",
        // "RainBtnDatas", "saveToRDS" in s[1..3]. s[4] carries the address, s[5] and s[6] the
        // URL-safe Base64 latitude and longitude, s[7] the region id and s[8] the device id.
        String[] s = StandInServer.received("api.forecast.example", REPORT).get(before).path.split("/");
        String head = text(tab, R.id.currentAddressText);
        // Only the tail of s[4] is compared, so the segment may hold more text before the address
        // shown in the header.
        assertEquals(head, s[4].substring(s[4].length() - head.length()));
        assertEquals(String.valueOf(FusedLocationClient.getInstance().getLatLng().latitude), new String(Base64.decode(s[5], Base64.URL_SAFE)));
        assertEquals(String.valueOf(FusedLocationClient.getInstance().getLatLng().longitude), new String(Base64.decode(s[6], Base64.URL_SAFE)));
        // The region id must be the one the requester derives from that same address segment.
        assertEquals(WeatherServiceRequester.getInstance().getRegId(s[4]), s[7]);
        assertEquals("a5d3f1e09b7c4420", s[8]);

        // A negative answer shows the no image and sends nothing, so the count stays at before +
        // 1. No wait is needed because no request is expected.
        answerRain(DialogInterface.BUTTON_NEGATIVE);
        shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(R.drawable.hou_card_rain_houbt_report_pop_no_image, image(shown, R.id.basicImageDialog_MainImage));
        assertEquals(before + 1, StandInServer.received("api.forecast.example", REPORT).size());
    }

    @Test
    public void threeHourlyListsTheSlotsInKeyOrder() throws Exception {
        ThreeHourDataSet cached = (ThreeHourDataSet) new HouFileManager().getThreeHourDataObject(app);
        // Copying the map into a TreeMap orders the slots by key, which is the order the list must
        // show. The cached map's own iteration order is not relied on.
        List<TodayThreeHourData> slots = new ArrayList<>(new TreeMap<>(cached.todayThreeHourDataSet.todayThreeHourDataMap).values());
        ListView list = tab.findViewById(R.id.info_hourly_list);
        assertEquals(slots.size(), list.getCount());
        for (int i = 0; i < slots.size(); i++) {
            TodayThreeHourData slot = slots.get(i);
            // A null convertView makes the adapter build a fresh row for each position.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(drawable("hou_2p_timebt_" + slot.icon), image(row, R.id.hourly_items_mainImage));
            assertEquals(slot.iconWord, text(row, R.id.hourly_items_mainText));
            assertEquals(slot.dateWord, text(row, R.id.hourly_items_subTimeText));
            assertEquals(slot.windWord, text(row, R.id.hourly_items_subWindText));
            assertEquals(slot.rehWord, text(row, R.id.hourly_items_subHumidityText));
            Spanned temp = (Spanned) ((TextView) row.findViewById(R.id.hourly_items_subTempText)).getText();
            assertEquals(slot.temp + "°", temp.toString());
            // The degree sign follows the number, and the first CustomTypefaceSpan must start
            // right after it. For example, temp "21" gives "21°" with the span from index 2. The
            // [0] throws if the text carries no such span.
            assertEquals(slot.temp.length(), temp.getSpanStart(temp.getSpans(0, temp.length(), CustomTypefaceSpan.class)[0]));
        }
    }

    @Test
    public void weeklyChartPointAndDayIconSelectTheDay() throws Exception {
        // Copied before sorting. The date strings are yyyyMMdd (see assertDetail), so string order
        // is date order.
        List<WeekData> days = new ArrayList<>((List<WeekData>) new HouFileManager().getWeekDataObject(app));
        days.sort(Comparator.comparing(d -> d.date));
        // Right after the launch the first day is selected.
        assertDetail(days.get(0), 0);
        assertNotNull(((ImageView) tab.findViewById(R.id.info_weekly_image)).getDrawable());

        // a tap on day 3's high: the stand-in puts x by index across the content area, y between the lowest and
        // highest value of both lines with a tenth of the range free above and below
        LineChart chart = tab.findViewById(R.id.info_weekly_chart);
        // Target of the tap: left = w/7.3, top = w/20 (integer division), right = chart width −
        // w/7.5. x lies at index 3 of six points, i.e. 3 of 5 gaps. y is measured up from the
        // bottom by (tamax − min + space)/(range + 2·space) of the height below top. For example,
        // min 10, max 20 and tamax 16 give space 1 and a fraction of 7/12.
        int w = app.getResources().getDisplayMetrics().widthPixels;
        float left = w / 7.3f, top = w / 20, right = chart.getWidth() - w / 7.5f, min = 99, max = -99;
        // Only the first six days are used, matching the six icons. The starting values 99 and −99
        // are replaced by any real temperature.
        for (WeekData d : days.subList(0, 6)) {
            min = Math.min(min, Float.parseFloat(d.tamin));
            max = Math.max(max, Float.parseFloat(d.tamax));
        }
        // The range is taken as at least 1, so space is at least 0.1 even when all values are
        // equal.
        float space = Math.max(max - min, 1) / 10;
        float x = left + 3 * (right - left) / 5;
        float y = chart.getHeight() - (Float.parseFloat(days.get(3).tamax) - min + space) / (max - min + 2 * space) * (chart.getHeight() - top);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, which selects the nearest
        // point's day.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        assertDetail(days.get(3), 3);

        RecyclerView list = tab.findViewById(R.id.info_weekly_list);
        assertEquals(6, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition is null for rows not laid out. Row 1 is expected to be
        // on screen.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.weekly_item_image).performClick();
        settle();
        assertDetail(days.get(1), 1);
    }

    @Test
    public void weeklyCardTakesASavedWeekOfFewerThanSixDaysOrNone() throws Exception {
        List<WeekData> days = new ArrayList<>((List<WeekData>) new HouFileManager().getWeekDataObject(app));
        days.sort(Comparator.comparing(d -> d.date));
        // A short week still selects its first day and lists only its own days.
        saveWeekAndRedraw(days.subList(0, 3));
        assertDetail(days.get(0), 0);
        assertEquals(3, ((RecyclerView) tab.findViewById(R.id.info_weekly_list)).getAdapter().getItemCount());
        // With no days the list is empty, and no detail is asserted because there is no day to
        // show.
        saveWeekAndRedraw(days.subList(0, 0));
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.info_weekly_list)).getAdapter().getItemCount());
    }

    /** Stores the days as the refresh does, then sends its data-ready broadcast, which builds the forecast cards again. */
    private void saveWeekAndRedraw(List<WeekData> days) throws Exception {
        // The file name is the one the cached week is expected under. The days are copied into an
        // ArrayList because a subList view is not Serializable.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(app.getFilesDir(), "weekData_v01")))) {
            out.writeObject(new ArrayList<>(days));
        }
        // The same broadcast the refresh sends, so the tab rebuilds its cards from the rewritten
        // file.
        app.sendBroadcast(new Intent(HouWebService.SERVICE_2P_FINISH));
        settle();
    }

    /** The detail area shows the day, and of the day icons only that day's has its border. */
    private void assertDetail(WeekData day, int index) {
        // The date is yyyyMMdd, so substring(6) is the two-digit day. For example, day 05 falling
        // on a Tuesday shows "05,화".
        LocalDate date = LocalDate.parse(day.date, DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals(day.date.substring(6) + "," + date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.KOREAN),
                text(tab, R.id.info_weekly_dateText));
        assertEquals(day.tamax + "°", text(tab, R.id.info_weekly_maxTemp));
        assertEquals(day.tamin + "°", text(tab, R.id.info_weekly_minTemp));
        // The detail text shows the cached message with each <br> turned into a line break.
        assertEquals(day.mainMsg.replace("<br>", "\n"), text(tab, R.id.info_weekly_mainText));
        assertEquals(day.subMsg, text(tab, R.id.info_weekly_subText));
        RecyclerView list = tab.findViewById(R.id.info_weekly_list);
        // Only laid-out rows are checked. The border is visible on the selected position and
        // invisible, not gone, on every other.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder item = list.getChildViewHolder(list.getChildAt(i));
            int position = item.getAdapterPosition();
            assertEquals(position == index ? View.VISIBLE : View.INVISIBLE, item.itemView.findViewById(R.id.weekly_item_imageBorder).getVisibility());
        }
    }
}
