package com.selridor.restart916.houhou;

import static com.fsn.cauly.extras.CaulyAllianceManager.EXTRA_RESPONSE;
import static com.fsn.cauly.extras.CaulyAllianceManager.EXTRA_TYPE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.fsn.cauly.BDConst;
import com.fsn.cauly.extras.CaulyAllianceListener;
import com.fsn.cauly.extras.CaulyAllianceManager;
import com.loplat.placeengine.Plengi;
import com.loplat.placeengine.PlengiResponse;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.Device;

/** Place monitoring for the ad network (com.fsn.cauly.extras) on the Cauly and loplat stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaulyPlaceTest {
    /**
     * The broadcast expected once monitoring starts on a device prepared by Device.setUp.
     */
    private static final String PLACE = "extra_type_place_info|37.5663,126.9779: gps, 0, 0.900/0.500 (In)";
    private Application app;
    /**
     * Obtained through getInstance; each test that uses it calls init first.
     */
    private CaulyAllianceManager manager = CaulyAllianceManager.getInstance();

    @Before
    public void debugBuild() {
        app = RuntimeEnvironment.getApplication();
        // The responses are broadcast only by a debuggable build.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /** The alliance broadcasts sent so far as "type|response", once there are n (or 4 s passed). */
    private List<String> broadcasts(int n) throws InterruptedException {
        List<String> got = new ArrayList<>();
        // At most 80 passes, each sleeping 25 ms of real time and advancing the main looper 100
        // ms. The list is rebuilt from all broadcasts so far on each pass, so one broadcast is
        // never counted twice.
        for (int i = 0; i < 80 && got.size() < n; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            got.clear();
            for (Intent it : shadowOf(app).getBroadcastIntents()) {
                if (CaulyAllianceManager.ACTION_CAULY_ALLIANCE_RESPONSE.equals(it.getAction())) {
                    got.add(it.getStringExtra(EXTRA_TYPE) + "|" + it.getStringExtra(EXTRA_RESPONSE));
                }
            }
        }
        return got;
    }

    private List<String> listen(PlengiResponse response) throws InterruptedException {
        // Feeds one response straight to the listener for app "app-1", bypassing the engine.
        new CaulyAllianceListener(app, "app-1").listen(response);
        return broadcasts(1);
    }

    private static PlengiResponse.Place cafe() {
        PlengiResponse.Place place = new PlengiResponse.Place();
        place.name = "Cafe";
        place.floor = 2;
        place.client_code = "c7";
        return place;
    }

    @Test
    public void initWithMonitoringOnStartsTheEngineWithTheServerPeriods() throws Exception {
        Device.setUp(app);
        // The local server config turns monitoring on with a 60000 ms moving and a 120000 ms
        // staying scan period, which init must hand to the engine.
        Files.write(Paths.get(BDConst.getLocalServerConfigPath(app)),
                "{\"loplat_monitoring_on\":true,\"loplat_moveScanPeriod\":60000,\"loplat_stayScanPeriod\":120000}".getBytes());
        manager.init(app, "app-1");
        assertEquals(List.of(PLACE), broadcasts(1));
        Plengi engine = Plengi.getInstance(app);
        // The engine keeps the periods in private fields, read here by reflection.
        assertEquals(60000, (int) ReflectionHelpers.<Integer>getField(engine, "moveScanPeriod"));
        assertEquals(120000, (int) ReflectionHelpers.<Integer>getField(engine, "stayScanPeriod"));
    }

    @Test
    public void startAndStopReturnTheEngineCodes() throws Exception {
        Device.setUp(app);
        manager.init(app, "app-1");
        // Both calls return the engine's code, 1 here, and starting sends the place broadcast.
        assertEquals(1, manager.startPlaceMonitoring(app));
        assertEquals(List.of(PLACE), broadcasts(1));
        assertEquals(1, manager.stopPlaceMonitoring(app));
    }

    @Test
    public void deviceWithoutLocationBroadcastsTheError() throws Exception {
        // Without Device.setUp there is no location, so starting broadcasts an error instead of a
        // place.
        manager.init(app, "app-1");
        manager.startPlaceMonitoring(app);
        assertEquals(List.of("action_type_error|no location"), broadcasts(1));
    }

    @Test
    public void placeEventBroadcastsTheEvent() throws Exception {
        PlengiResponse enter = new PlengiResponse();
        // Type 2 with placeEvent 1: the broadcast shows floor 2 as "2F" and the client code.
        enter.type = 2;
        enter.placeEvent = 1;
        enter.place = cafe();
        assertEquals(List.of("extra_type_place_event|PLACE EVENT: 1 - Cafe (2F), client_code: c7"), listen(enter));
    }

    @Test
    public void nearbyBroadcastsTheUserIds() throws Exception {
        PlengiResponse nearby = new PlengiResponse();
        nearby.type = 5;
        // Type 5 lists nearby persons; each id is followed by a space, so the string ends in one.
        for (String id : new String[]{"u1", "u2"}) {
            PlengiResponse.Person p = new PlengiResponse.Person();
            p.uniqueUserId = id;
            nearby.persons.add(p);
        }
        assertEquals(List.of("extra_type_nearby|u1 u2 "), listen(nearby));
    }
}
