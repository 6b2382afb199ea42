/*
 * Runs HouWebService the way the hourly alarm and a plain start would, against StandInServer. It
 * checks what the service caches through HouFileManager and which requests reach the server, and
 * it also checks FusedLocationClient's address lookup. The static await is shared by the other
 * test classes. It polls a condition while giving the main looper time, because network answers
 * come back on other threads and reach the app only through posts to the main thread. The server
 * is started once for the class.
 */
package com.selridor.restart916.houhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.HouAlarmManager;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouWebService;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

/** The hourly alarm's refresh of the cached weather, and the address lookup, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshTest {
    /**
     * Used as the stored place; its latitude must come back in the cached weather.
     */
    private static final LatLng HAEUNDAE = new LatLng(35.17, 129.16);

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /** Lets the main looper run while the answers arrive on OkHttp's threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each of up to 400 rounds sleeps 25 ms and then runs 100 ms of looper time. That gives
        // about 10 s of real waiting and 40 s of simulated time. The loop stops early once the
        // condition holds, and the assert fails the test if it never does.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void alarmRefreshesTheCacheForTheStoredPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises ConfigManager and stores the place before the alarm is set, so the service
        // finds both when it runs.
        ConfigManager.instance().init(app);
        FusedLocationClient.getInstance().settingLatLng(HAEUNDAE);
        // Schedules an hourly alarm, then starts the service with the intent saved in the alarm's
        // PendingIntent, as the alarm firing would.
        new HouAlarmManager().setAlarm(app, 1000L * 60 * 60);
        PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        Robolectric.buildService(HouWebService.class, shadowOf(alarm).getSavedIntent()).create().startCommand(0, 1);

        List<String> sent = new ArrayList<>();
        // Rebuilds the list of broadcast actions on every poll. The wait ends once both finish
        // actions are among them.
        await(() -> {
            sent.clear();
            for (Intent i : shadowOf(app).getBroadcastIntents()) sent.add(i.getAction());
            return sent.contains(HouWebService.SERVICE_1P_FINISH) && sent.contains(HouWebService.SERVICE_2P_FINISH);
        });
        HouFileManager files = new HouFileManager();
        WebCharDataSet now = (WebCharDataSet) files.getWebDataObject(app);
        assertEquals(HAEUNDAE.latitude, now.latitude, 0);
        // The main image is stored as a file named after it with ".data" appended.
        assertTrue(new File(app.getFilesDir(), now.mainImage + ".data").exists());
        // The rain popCode must be a single digit.
        assertTrue(((ThreeHourDataSet) files.getThreeHourDataObject(app)).rainDataSet.popCode.matches("\\d"));
        List<?> week = (List<?>) files.getWeekDataObject(app);
        // The cached week list must start with today's date as yyyyMMdd.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), ((WeekData) week.get(0)).date);
    }

    @Test
    public void locationUploadAndWeatherRequestsGoOverHttps() throws Exception {
        // Counts the requests already received, so only requests from this run raise the counts.
        String upload = "/v3/AwsPushController/updateUserLocationArn/", realTime = "/v3/RealTimeWeather/getData/";
        int uploads = StandInServer.received("api.forecast.example", upload).size();
        int asked = StandInServer.received("api.forecast.example", realTime).size();
        // nothing answers plain http now, so what arrives came through https
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
        }
        try {
            Robolectric.buildService(HouWebService.class).create().startCommand(0, 1);
            await(() -> StandInServer.received("api.forecast.example", upload).size() > uploads
                    && StandInServer.received("api.forecast.example", realTime).size() > asked);
        } finally {
            // Runs in finally, so StandInServer.start() is called again even when the wait fails.
            StandInServer.start();
        }
    }

    @Test
    public void addressLevelsFollowTheTypeBits() throws Exception {
        Map<Integer, String> got = new HashMap<>();
        // Types 1, 2 and 4 each pick one address level, and 7 combines all three. The combined
        // result is the three names joined by spaces.
        for (int type : new int[]{FusedLocationClient.ADDRESS_ADMIN_AREA, FusedLocationClient.ADDRESS_LOCAL, FusedLocationClient.ADDRESS_SUBLOCAL, 7}) {
            // All four lookups run at once, and each callback stores its answer under its own
            // type.
            FusedLocationClient.getInstance().getAddressString(HAEUNDAE, type, address -> got.put(type, address));
        }
        await(() -> got.size() == 4);
        assertEquals("부산광역시", got.get(1));
        assertEquals("해운대구", got.get(2));
        assertEquals("우동", got.get(4));
        assertEquals("부산광역시 해운대구 우동", got.get(7));
    }
}
