/*
 * Drives the main tabs and the home card pager after a launch through StartActivity, and checks
 * each card against cached files or StandInServer data. launch() sets the tutorial flag and an
 * optional stored place, then empties the data managers' memory caches as a fresh process would.
 * It builds the tabs, runs the alarm's HouWebService refresh and waits for the four ContentsCard
 * requests the two card tabs make. After that it keeps `home` (tab item 0) and its card pager
 * `cards` for the tests. card() and arrow() read and move the pager, idle() and tap() advance the
 * main looper, and close() clears the month property and tears the activity down. The last test
 * begins instead with a push notification and checks the tab and card the launch opens on.
 */
package com.selridor.restart916.houhou;

import static com.selridor.restart916.houhou.WeatherRefreshTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridor.restart916.houhou.Fragment.AirCardFragment;
import com.selridor.restart916.houhou.Fragment.ContentsCardFragment;
import com.selridor.restart916.houhou.Fragment.HouCommonFragment;
import com.selridor.restart916.houhou.Fragment.HouFragment;
import com.selridor.restart916.houhou.Fragment.InfoWeeklyFragment;
import com.selridor.restart916.houhou.Fragment.IntegratedViewPager;
import com.selridor.restart916.houhou.Fragment.IntegratedViewPagerAdapter;
import com.selridor.restart916.houhou.Fragment.MosquitoCardFragment;
import com.selridor.restart916.houhou.Fragment.PlaceholderFragment;
import com.selridor.restart916.houhou.Fragment.PushMsgCardFragment;
import com.selridor.restart916.houhou.Fragment.UltravioletCardFragment;
import com.selridor.restart916.houhou.data.AirDataManager;
import com.selridor.restart916.houhou.data.HouAnimDataManager;
import com.selridor.restart916.houhou.data.MosquitoDataManager;
import com.selridor.restart916.houhou.data.PushCardDataManager;
import com.selridor.restart916.houhou.data.UltravioletDataManager;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouOnesignalNotification;
import com.selridor.restart916.houhou.util.HouWebService;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.Device;
import stubs.server.StandInServer;

/** The main tabs and the home cards from the launcher, and the card a tapped push starts on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // else Robolectric's window stays GONE and Fresco never attaches
public class HomeCardsTest {
    /**
     * Stored places as "lat,lng" strings for launch().
     */
    private static final String DAEGU = "35.8694,128.6062", POHANG = "36.019,129.343", GWANGJU = "35.152,126.849";
    private Application app;
    /**
     * Stays null in the test that never launches, hence the null check in close().
     */
    private ActivityController<HouTabViewPager> shown;
    private HouTabViewPager tabs;
    private IntegratedViewPager home;
    private ViewPager cards;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void close() {
        // Cleared so a month chosen by one test does not reach the next.
        System.clearProperty("standin.month");
        // Pausing, stopping and destroying unregister the activity's receivers, which a later
        // test's broadcasts would otherwise reach.
        if (shown != null) shown.pause().stop().destroy(); // its receivers would outlive the test
    }

    /** Launches the app (tutorial done) at a stored place (null: the default) and runs the alarm's weather refresh. */
    private void launch(String place) throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        ConfigManager.instance().init(app);
        ConfigManager.instance().putConfig(ConfigKey.TUTORIAL.getKeyValue(), "true");
        if (place != null) ConfigManager.instance().putConfig("LOCATION_STRING", place);
        // a new process: empty memory caches
        AirDataManager.getInstance().dataClear();
        HouAnimDataManager.getInstance().dataClear();
        PushCardDataManager.getInstance().dataClear();
        UltravioletDataManager.getInstance().dataClear();
        MosquitoDataManager.getInstance().dataClear();
        // Counted before the launch so the wait below counts only this launch's requests.
        int asked = StandInServer.received("api.weather-service.example", "/v3/ContentsCard/").size();
        shown = Robolectric.buildActivity(HouTabViewPager.class, LaunchTest.launch(Robolectric.buildActivity(StartActivity.class))).setup();
        tabs = shown.get();
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        Robolectric.buildService(HouWebService.class, shadowOf(alarm).getSavedIntent()).create().startCommand(0, 1);
        // Tab item 0 is the home fragment holding the card pager.
        home = (IntegratedViewPager) ((HouTabViewPagerAdapter) tabs.viewPager.getAdapter()).getItem(0);
        // the data-ready broadcasts rebuild the card pagers, which ask for the server cards again
        await(() -> StandInServer.received("api.weather-service.example", "/v3/ContentsCard/").size() == asked + 4); // both card tabs, built and refreshed
        idle(10);
        // Read only after idling, when the rebuilt pager view exists.
        cards = (ViewPager) home.getView().findViewById(R.id.houFragmentViewPager);
    }

    private HouCommonFragment card() {
        // The adapter maps the pager position to its fragment.
        return ((IntegratedViewPagerAdapter) cards.getAdapter()).getCurrItem(cards.getCurrentItem());
    }

    /** Taps an arrow of the card pager n times and returns the card then shown. */
    private HouCommonFragment arrow(int id, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            home.getView().findViewById(id).performClick();
            // Fifteen idle rounds let the page change and the new card's setup finish before the
            // card is read.
            idle(15);
        }
        return card();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * A real down-up touch at (1,1) reaches touch listeners as well as click handling. Idling runs
     * whatever the tap posted.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String image(View v, int id) {
        // Returns the resource entry name, so tests compare drawable names such as
        // hou_c_bt_home_active.
        return v.getResources().getResourceEntryName(shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tabButtonsSwitchPagesAndIconsAndBackTwiceExits() throws Exception {
        launch(null);
        assertEquals("사직동", text(home.getView(), R.id.currentAddressText));
        int[] buttons = {R.id.hou_tab_timeBtn, R.id.hou_tab_mapBtn, R.id.hou_tab_settingBtn, R.id.hou_tab_homeBtn};
        String[] active = {"hou_c_bt_time_active", "hou_c_bt_map_active", "hou_c_bt_setup_active", "hou_c_bt_home_active"};
        // Tapping buttons[i] must show page (i + 1) % 4: time → 1, map → 2, setting → 3, home → 0.
        // Only that button may show its active icon.
        for (int i = 0; i < 4; i++) {
            tap(tabs.findViewById(buttons[i]));
            assertEquals((i + 1) % 4, tabs.viewPager.getCurrentItem());
            for (int b = 0; b < 4; b++) {
                assertEquals(b == i, image(tabs.getWindow().getDecorView(), buttons[b]).equals(active[b]));
            }
        }
        // The first back press only shows the toast. After 21 rounds (2.1 s of looper time) that
        // press no longer counts, so the second press only shows the toast again and the third,
        // inside the window, finishes.
        tabs.onBackPressed();
        assertEquals(tabs.getString(R.string.toast_back_button), ShadowToast.getTextOfLatestToast());
        idle(21); // more than 2 s later the first press is forgotten
        tabs.onBackPressed();
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void yesterdayTodayTomorrowCardShowsTheCachedComparison() throws Exception {
        launch(null);
        // One left arrow from the main card shows this comparison card.
        View v = arrow(R.id.iv_left, 1).getView();
        ThreeHourDataSet.DayByDayDataSet day = ((ThreeHourDataSet) new HouFileManager().getThreeHourDataObject(app)).dayByDayDataSet;
        // The title reads today from 3 to 17 o'clock inclusive, otherwise tomorrow. For example,
        // hour 2 or hour 18 gives tomorrow.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals("hou_card_yesterday_today_tomorrow_title_" + (hour >= 3 && hour < 18 ? "today" : "tomorrow"), image(v, R.id.ytt_titleImage));
        assertEquals(day.daybydayBubbleText, text(v, R.id.ytt_mainDateText));
        assertEquals(day.resultText.replace("<br>", ""), text(v, R.id.ytt_subText));
        assertEquals("hou_card_yesterday_today_tomorrow_main_" + day.timeValue + "_" + day.seasonString + "_" + day.tempString,
                image(v, R.id.ytt_mainCharImage));
        // The more-range image is visible exactly when isShowMoreImage is "1".
        assertEquals(day.isShowMoreImage.equals("1"), v.findViewById(R.id.ytt_subRangeImage).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mainCardShowsTheWeatherOnceItsImageIsSetAndItsPopupOnATap() throws Exception {
        launch(DAEGU); // PM10 95: bad air, a click popup
        View v = card().getView();
        WebCharDataSet now = (WebCharDataSet) new HouFileManager().getWebDataObject(app);
        // The card fills in once its image is set, so the test waits for the feel temperature
        // before comparing the rest.
        await(() -> text(v, R.id.houMain_feelTemp).equals(now.feelTemp));
        assertEquals(now.topWord, text(v, R.id.houMain_mainText));
        assertEquals(now.bottomWord, text(v, R.id.houMain_subText));
        assertEquals(now.wsd, text(v, R.id.houMain_wsText));
        assertEquals(now.reh, text(v, R.id.houMain_rehText));
        await(() -> v.findViewById(R.id.edition_txt).getVisibility() == View.VISIBLE);
        String[] anim = {null};
        // The array lets the callback store the type. The next line reads it, so this relies on
        // the callback having run before request returns.
        HouAnimDataManager.getInstance().request(type -> anim[0] = type);
        // anim_type 1 in cherry-blossom time, else 0: the dust check, and the air is bad here
        assertEquals(anim[0].equals("1") ? "hou_1p_custom_sakura_txt" : "hou_1p_editiontxt_dust_bad", image(v, R.id.edition_txt));
        assertEquals(anim[0].equals("0"), v.findViewById(R.id.hou_1p_motion_dust1).getVisibility() == View.VISIBLE);
        // Tapping the character opens the air popup, recognised by its link button.
        v.findViewById(R.id.houMainCharacter2).performClick();
        idle(10);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.customPopup_linkBtn_un) != null);
    }

    /** Takes a card's view down and makes it again on the same fragment, as a return from the back stack does. */
    private static void remakeView(Fragment card) {
        // Detach and attach with commitNow destroy and recreate the fragment's view at once, on
        // the same instance.
        FragmentManager fm = card.getFragmentManager();
        fm.beginTransaction().detach(card).commitNow();
        fm.beginTransaction().attach(card).commitNow();
    }

    @Test
    public void mainCardViewMadeAgainShowsItsEffectAgain() throws Exception {
        launch(DAEGU); // PM10 95: the dust effect, outside cherry-blossom time
        HouFragment hou = (HouFragment) card();
        await(() -> hou.getView().findViewById(R.id.edition_txt).getVisibility() == View.VISIBLE);
        remakeView(hou);
        View v = hou.getView();
        await(() -> v.findViewById(R.id.edition_txt).getVisibility() == View.VISIBLE);
        String[] anim = {null};
        HouAnimDataManager.getInstance().request(type -> anim[0] = type);
        assertEquals(anim[0].equals("0"), v.findViewById(R.id.hou_1p_motion_dust1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void mainCardFallingDropsStopWithTheirView() throws Exception {
        launch(GWANGJU); // raining now: thirty endless drops (petals in cherry-blossom time)
        HouFragment hou = (HouFragment) card();
        remakeView(hou);
        // The first remake leaves exactly the new view's 30 drops running. The same count after
        // the second remake shows the earlier view's drops ended and were not added to the new
        // ones.
        assertEquals(30, runningAnimators()); // the new view's drops
        remakeView(hou);
        assertEquals(30, runningAnimators()); // only the next view's: the drops of the view before stopped with it
    }

    /** The value animators running now (a hidden platform count; Robolectric ends an endless one after its second round). */
    private static int runningAnimators() {
        // Calls a hidden static platform method by reflection.
        return ReflectionHelpers.callStaticMethod(ValueAnimator.class, "getCurrentAnimationsCount");
    }

    @Test
    public void pagerOfAnotherMenuOpensWithoutBuiltInCards() throws Exception {
        launch(null);
        // Counted after the launch, so the wait sees the request of the new pager only.
        int asked = StandInServer.received("api.weather-service.example", "/v3/ContentsCard/").size();
        IntegratedViewPager other = IntegratedViewPager.newInstance(2);
        tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, other).commitNow();
        await(() -> StandInServer.received("api.weather-service.example", "/v3/ContentsCard/").size() > asked);
        idle(5);
        // After the reply this menu's pager holds no cards at all.
        assertEquals(0, ((ViewPager) other.getView().findViewById(R.id.houFragmentViewPager)).getAdapter().getCount());
    }

    @Test
    public void placeholderKeepsItsNumberWhenItsActivityIsMadeAgain() {
        // A plain Activity with the framework fragment manager. recreate() destroys it and builds
        // it again, and the fragment is found again by its tag.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().getFragmentManager().beginTransaction().add(android.R.id.content, PlaceholderFragment.newInstance(2), "p").commitNow();
        screen.recreate();
        View v = screen.get().getFragmentManager().findFragmentByTag("p").getView();
        // The text must still carry number 2 after the activity is made again.
        assertEquals("this View 2", text(v, R.id.testTextView));
    }

    @Test
    public void airCardImagesFollowTheGrade() throws Exception {
        launch(null);
        AirCardFragment air = (AirCardFragment) arrow(R.id.iv_right, 1);
        View v = air.getView();
        assertEquals("hou_card_air_main_1", image(v, R.id.air_mainCharImage)); // Seoul, PM10 42: 보통
        assertEquals("hou_card_air_txt_1", image(v, R.id.air_airTextImage));
        assertEquals("hou_card_air_forecast_0", image(v, R.id.air_subAirNextImage)); // tomorrow 29: 좋음
        // For each place the expected grade is the matching digit of "034": Jeju 0, Daegu 3,
        // Incheon 4.
        String[] places = {"33.5,126.531", DAEGU, "37.4487,126.731"}; // PM10: Jeju 22, Daegu 95, Incheon 160
        for (int i = 0; i < 3; i++) {
            String[] at = places[i].split(","), grade = {"034".substring(i, i + 1)};
            FusedLocationClient.getInstance().settingLatLng(new LatLng(Double.parseDouble(at[0]), Double.parseDouble(at[1])));
            // The cache is cleared so callRefresh fetches for the new place instead of reusing the
            // last grade.
            AirDataManager.getInstance().dataClear();
            air.callRefresh();
            await(() -> image(v, R.id.air_mainCharImage).equals("hou_card_air_main_" + grade[0]));
            assertEquals("hou_card_air_txt_" + grade[0], image(v, R.id.air_airTextImage));
        }
    }

    @Test
    public void pushCardShowsTheDateItsNthWeekdayAndTheMessage() throws Exception {
        launch(null);
        // Three right arrows from the main card pass the air and UV cards and land on the push
        // card.
        View v = ((PushMsgCardFragment) arrow(R.id.iv_right, 3)).getView();
        await(() -> text(v, R.id.push_mainPushMsg).contains("서울 종로"));
        Calendar c = Calendar.getInstance();
        assertEquals(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), text(v, R.id.push_date));
        // The week-of-month index is (day − 1) / 7. For example, day 15 gives index 2, "세".
        // DAY_OF_WEEK 1 is Sunday, so its character is "일".
        String nth = new String[]{"첫", "두", "세", "네", "다섯"}[(c.get(Calendar.DAY_OF_MONTH) - 1) / 7];
        String day = "일월화수목금토".substring(c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.DAY_OF_WEEK));
        assertEquals(nth + "번째 " + day + "요일", text(v, R.id.push_dayOfMonth));
        // The title follows the message: tomorrow when it starts with "내일", otherwise today.
        String when = text(v, R.id.push_mainPushMsg).startsWith("내일") ? "tomorrow" : "today";
        assertEquals("hou_card_push_title_" + when, image(v, R.id.push_titleImage));
    }

    @Test
    public void uvCardShowsTodayTomorrowAndTheOzoneNote() throws Exception {
        launch(POHANG); // UV 2, ozone 0.092 ppm
        View v = ((UltravioletCardFragment) arrow(R.id.iv_right, 2)).getView();
        // The loading icon leaves once the UV data has arrived.
        await(() -> v.findViewById(R.id.ultraviolet_iconLoading).getVisibility() != View.VISIBLE);
        assertEquals("hou_card_sun_text_1", image(v, R.id.ultraviolet_textImage));
        assertTrue(image(v, R.id.ultraviolet_nextImage).matches("hou_card_sun_forecast_[01]"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ultraviolet_subTextImage).getVisibility());
    }

    @Test
    public void mosquitoCardWhenListedOpensItsPage() throws Exception {
        // The month property makes the server treat the request as month 7, when the mosquito card
        // is listed.
        System.setProperty("standin.month", "7");
        launch(null);
        // Two left arrows from the main card wrap around to the last card.
        View v = ((MosquitoCardFragment) arrow(R.id.iv_left, 2)).getView(); // the last card, through the copy in front
        await(() -> v.findViewById(R.id.mosquito_iconLoading).getVisibility() != View.VISIBLE);
        assertEquals("hou_card_mosquito_grade_1", image(v, R.id.mosquito_subImage)); // 0°C at most: level 1
        v.findViewById(R.id.mosquito_mainImage).performClick();
        assertEquals("http://bit.ly/29HviKr", shadowOf(tabs).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void contentCardIsMergedByIndexAndOpensItsLinks() throws Exception {
        launch(DAEGU);
        // Eight cards after the server's card is merged in. The last indicator dot is hidden.
        await(() -> cards.getAdapter().getCount() == 8);
        assertTrue(card() instanceof HouFragment);
        ViewGroup dots = (ViewGroup) home.getView().findViewById(R.id.houFragmentViewPager_indicatorLayout);
        assertEquals(View.INVISIBLE, dots.getChildAt(7).getVisibility());
        // The server card sits by its index, after the air (250) and UV (300) cards, so the third
        // right arrow reaches it.
        View v = ((ContentsCardFragment) arrow(R.id.iv_right, 3)).getView(); // 250 air, 300 UV, then 350
        v.findViewById(R.id.contents_mainImage).performClick();
        assertEquals("http://links.example/card/dust_daegu", shadowOf(tabs).getNextStartedActivity().getStringExtra("url"));
        // The push card follows the merged card.
        assertTrue(arrow(R.id.iv_right, 1) instanceof PushMsgCardFragment);
    }

    @Test
    public void tappedPushStartsOnItsCardUnderItsTabAndTabsStillSelect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The extras carry a JSON object naming start page 1 and the InfoWeeklyFragment card. The
        // service turns the push into one notification.
        Intent push = new Intent(app, HouOnesignalNotification.class).putExtra("title", "호우호우").putExtra("alert", "주간 날씨")
                .putExtra("additionalData", "{\"startingPageIndex\":\"1\",\"startingCardName\":\"InfoWeeklyFragment\"}");
        Robolectric.buildService(HouOnesignalNotification.class, push).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        await(() -> notifications.size() == 1);
        // Sending the notification's content intent must start StartActivity.
        notifications.getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The launch that follows must open on tab 1 with the weekly card current and the time
        // button active.
        launch(null);
        assertEquals(1, tabs.viewPager.getCurrentItem());
        ViewPager weekly = (ViewPager) ((HouTabViewPagerAdapter) tabs.viewPager.getAdapter()).getItem(1).getView().findViewById(R.id.houFragmentViewPager);
        assertTrue(((IntegratedViewPagerAdapter) weekly.getAdapter()).getCurrItem(weekly.getCurrentItem()) instanceof InfoWeeklyFragment);
        assertEquals("hou_c_bt_time_active", image(tabs.getWindow().getDecorView(), R.id.hou_tab_timeBtn));
        assertEquals("hou_c_bt_home_unactive", image(tabs.getWindow().getDecorView(), R.id.hou_tab_homeBtn));
        // Going to the map tab and back to the time tab must select page 1 again and still show
        // the weekly card.
        tap(tabs.findViewById(R.id.hou_tab_mapBtn));
        tap(tabs.findViewById(R.id.hou_tab_timeBtn));
        idle(15);
        assertEquals(1, tabs.viewPager.getCurrentItem());
        assertTrue(((IntegratedViewPagerAdapter) weekly.getAdapter()).getCurrItem(weekly.getCurrentItem()) instanceof InfoWeeklyFragment); // selecting the tab again resets to the start card
    }
}
