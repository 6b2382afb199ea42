/*
 * Robolectric tests of the map tab of HouTabViewPager against StandInServer, which is started once
 * per class and keeps its data for all tests. openMapTab seeds the location permissions and
 * ConfigManager before the tabs are built, then taps the map tab and returns the map fragment's
 * view, whose children are the pins. Tests read the pin info and the consent dialog from the
 * activity and record camera moves through the map's own listener. Two tests skip the UI: one runs
 * MapCordConverter directly, the other runs RequestTask on XML that a route echoes back.
 */
package com.selridor.restart916.houhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.selridor.restart916.houhou.Dialog.ShowLocationAllow;
import com.selridor.restart916.houhou.task.MyTaskParams;
import com.selridor.restart916.houhou.task.RequestTask;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.Device;
import stubs.server.StandInServer;

/** The map tab, with another user's pin from the stand-in server, the pin's weather and address, the my-location button. */
@RunWith(RobolectricTestRunner.class)
public class HouMapTest {
    /**
     * Both are set by openMapTab; the controller is kept so leave can pause the tabs it built.
     */
    private HouTabViewPager activity;
    private ActivityController<HouTabViewPager> tabs;

    /**
     * Runs before any test, so the location upload in the pin test already has a server to reach.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /** Starts the main tabs (consent not given) and taps the map tab; returns the map's view. */
    private ViewGroup openMapTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        // Both location permissions are granted before the tabs are built, so the location tests
        // meet only the app's consent dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ConfigManager.instance().init(app);
        // A stored "true" here means the tutorial was seen; LaunchTest uses the same flag to reach
        // the main tabs.
        ConfigManager.instance().putConfig(ConfigKey.TUTORIAL.getKeyValue(), "true");
        ConfigManager.instance().putConfig(ConfigKey.LOCATION_TYPE.getKeyValue(), "0");
        ConfigManager.instance().putConfig(ConfigKey.SERVER_NOTICE.getKeyValue(), "호우호우!"); // the splash seeds it
        ShowLocationAllow.instance().init();
        // setup() takes the activity through create, start and resume, so the tab buttons exist
        // and can be clicked.
        tabs = Robolectric.buildActivity(HouTabViewPager.class).setup();
        activity = tabs.get();
        activity.findViewById(R.id.hou_tab_mapBtn).performClick();
        // The map layout only becomes visible after the tab switch has been processed, so the
        // fragment lookup below waits for it.
        WeatherRefreshTest.await(() -> activity.findViewById(R.id.mapFragmentLayout).getVisibility() == View.VISIBLE);
        // The fragment is found by its "mapView" tag; the pin test takes child 0 of this view as a
        // pin.
        return (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("mapView").getView();
    }

    @After
    public void leave() {
        // Tabs stay null in the tests that never open the map, so only tests that built them pause
        // them.
        if (tabs != null) tabs.pause();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the pin's drawable was made from, so asserts can compare it with
     * R.drawable ids; pin must be an ImageView.
     */
    private static int icon(View pin) {
        return shadowOf(((ImageView) pin).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingAPinShowsItsWeatherAndAddressAndTappingTheMapHidesIt() throws Exception {
        // another user's location upload puts a pin at Haeundae
        String lat = Base64.getUrlEncoder().withoutPadding().encodeToString("35.163".getBytes(StandardCharsets.UTF_8));
        // Latitude and longitude are each sent as URL-safe Base64 without padding, for example
        // "35.163" as UTF-8 bytes.
        String lng = Base64.getUrlEncoder().withoutPadding().encodeToString("129.1635".getBytes(StandardCharsets.UTF_8));
        // The upload is made synchronously and before the map opens, so the server already holds
        // the pin when the map loads it; close() frees the response.
        new OkHttpClient().newCall(new Request.Builder().url("http://api.forecast.example/v3/AwsPushController/updateUserLocationArn/"
                + "other/" + lat + "/" + lng + "/1").build()).execute().close();

        ViewGroup map = openMapTab();
        // Pins arrive from the server asynchronously, so the test waits for the first child before
        // reading it.
        WeatherRefreshTest.await(() -> map.getChildCount() > 0);
        View pin = map.getChildAt(0);
        assertEquals(R.drawable.hou_3p_sub_pin_unactive, icon(pin));
        pin.performClick();
        assertEquals(R.drawable.hou_3p_sub_pin_active, icon(pin));
        // The wait ends only when the weather text ends in "°" and neither address line still
        // equals the given string.
        WeatherRefreshTest.await(() -> text(R.id.weatherText).endsWith("°") && !text(R.id.addressTextTop).equals("서울시 강남구")
                && !text(R.id.addressTextBottom).equals("도곡동 타워팰리스"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapInfoLayout).getVisibility());
        // The pattern needs a non-space first character, a space, then an optional minus, digits,
        // at most one decimal and "°"; "맑음 -3.5°" matches. The text is passed as the failure
        // message.
        assertTrue(text(R.id.weatherText), text(R.id.weatherText).matches("\\S.* -?\\d+(\\.\\d)?°"));
        assertNotNull(((ImageView) activity.findViewById(R.id.weatherImage)).getDrawable());

        // A tap on the map, not on the pin, hides the info and sets the pin back to its inactive
        // icon.
        map.performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.mapInfoLayout).getVisibility());
        assertEquals(R.drawable.hou_3p_sub_pin_unactive, icon(pin));
    }

    @Test
    public void myLocationAsksForConsentThenMovesToTheDevice() throws Exception {
        openMapTab();
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentByTag("mapView");
        // A one-element array lets the listener lambda store the latest position.
        CameraPosition[] camera = new CameraPosition[1];
        // watches the camera in place of the fragment's own listener, whose values nothing reads
        fragment.getMapAsync(map -> map.setOnCameraChangeListener(position -> camera[0] = position));
        // Runs the queued main-looper work, so the listener is in place before the first click.
        shadowOf(Looper.getMainLooper()).idle();

        View myLocation = activity.findViewById(R.id.mapMain_myLocation);
        myLocation.performClick();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.text_user_location_allow_message), shadowOf(consent).getMessage().toString());
        // Before consent is given, the click must not have moved the camera.
        assertNull(camera[0]);
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only this second click, made after consent, is expected to move the camera to
        // Device.LAT/LNG at zoom 15 (within 1e-6).
        myLocation.performClick();
        assertEquals(Device.LAT, camera[0].target.latitude, 1e-6);
        assertEquals(Device.LNG, camera[0].target.longitude, 1e-6);
        assertEquals(15f, camera[0].zoom, 0);
    }

    @Test
    public void myLocationAsksForConsentOnTheMapViewMadeAgain() throws Exception {
        openMapTab();
        // The adapter item at index 2 is the fragment used as the map here.
        Fragment map = ((HouTabViewPagerAdapter) activity.viewPager.getAdapter()).getItem(2);
        map.getFragmentManager().beginTransaction().detach(map).commitNow(); // as a return from the back stack
        map.getFragmentManager().beginTransaction().attach(map).commitNow();
        // The button is taken from the view made by the reattach, not from the first one, so a
        // consent check wired only to the first view would not show a dialog.
        map.getView().findViewById(R.id.mapMain_myLocation).performClick();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(consent);
        assertEquals(activity.getString(R.string.text_user_location_allow_message), shadowOf(consent).getMessage().toString());
    }

    @Test
    public void gridConversionGivesKmaGridPoints() {
        KoreaWeatherGrid origin = MapCordConverter.calculation(38, 126);
        KoreaWeatherGrid jongno = MapCordConverter.calculation(37.5759, 126.9688);
        KoreaWeatherGrid haeundae = MapCordConverter.calculation(35.163, 129.1635);
        // All three grid pairs are joined into one string, so a failure shows each of them at
        // once; for example (38, 126) must give 43,136.
        assertEquals("43,136 60,127 99,75", origin.gridX + "," + origin.gridY + " " + jongno.gridX + "," + jongno.gridY
                + " " + haeundae.gridX + "," + haeundae.gridY);
    }

    /** Type 5 on a KMA answer of four slots 3 h apart from tm (temperature = slot number, none in slot noTemp). */
    private static MainCharWeatherData mapForecast(Calendar tm, int noTemp) throws Exception {
        // The header time uses the pattern yyyyMMddHHmm.
        StringBuilder xml = new StringBuilder("<wid><header><tm>" + new SimpleDateFormat("yyyyMMddHHmm").format(tm.getTime()) + "</tm></header><body>");
        for (int i = 0; i < 4; i++) {
            // Slot i carries temperature "i.0" unless i is noTemp; noTemp -1 keeps all four
            // temperatures.
            xml.append("<data seq=\"").append(i).append("\">").append(i == noTemp ? "" : "<temp>" + i + ".0</temp>")
                    .append("<sky>1</sky><pty>0</pty><pop>10</pop><ws>1.5</ws><reh>50</reh></data>");
        }
        MainCharWeatherData[] got = new MainCharWeatherData[1];
        RequestTask task = new RequestTask();
        // Only setMapCurrInfo records anything; the other callbacks are left empty because a
        // MAP_FORECAST run is checked only through that one.
        task.setRequestFinishListener(new RequestTask.OnRequestFinishListener() {
            public void showAlert(String s, String s1) {}
            public void setForecastInfo(MainCharWeatherData data) {}
            public void setTodayDatas(ArrayList<MainCharWeatherData> list) {}
            public void setWeekIcons(ArrayList<WeekData> list, String tmfc, String destination) {}
            public void setDiffYesterDay(int abs) {}
            public void setMapCurrInfo(MainCharWeatherData data) { got[0] = data; }
        });
        // The XML travels URL-encoded in the xml query parameter, which the route in the test
        // echoes back as the response body.
        task.execute(new MyTaskParams(RequestTask.MAP_FORECAST, "http://kma.test/wid/queryDFS.jsp?xml="
                + URLEncoder.encode(xml + "</body></wid>", "UTF-8"), "", "", 0, null, null));
        WeatherRefreshTest.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Stays null if setMapCurrInfo was never called before the task finished.
        return got[0];
    }

    @Test
    public void mapWeatherIsTheSlotWithinOneAndAHalfHoursAndNeedsItsTemperature() throws Exception {
        // The route is registered before mapForecast runs, because the task's URL only answers
        // through it.
        StandInServer.route("kma.test", "/", r -> StandInServer.Response.xml(r.param("xml"))); // answers the given XML
        Calendar tm = Calendar.getInstance();
        long now = tm.getTimeInMillis();
        // tm becomes the start of the current 3-hour block minus 3 h, so it lies 3 to 6 hours
        // before now. At 14:40 it becomes 09:00; 5 h 40 min over 3 h is 1.89, which rounds to 2,
        // the 15:00 slot, 20 minutes away.
        tm.set(Calendar.HOUR_OF_DAY, tm.get(Calendar.HOUR_OF_DAY) / 3 * 3);
        tm.set(Calendar.MINUTE, 0);
        tm.set(Calendar.SECOND, 0);
        tm.set(Calendar.MILLISECOND, 0);
        tm.add(Calendar.HOUR_OF_DAY, -3);
        int nearest = (int) Math.round((now - tm.getTimeInMillis()) / (3 * 3600e3)); // 1 or 2
        // With every temperature present, the map weather is the nearest slot, whose temperature
        // equals its slot number.
        assertEquals(nearest + ".0", mapForecast(tm, -1).t3h);
        // Once the nearest slot has no temperature, no other slot is used; the result is null.
        assertNull(mapForecast(tm, nearest));
    }
}
