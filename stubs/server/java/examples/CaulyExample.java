package examples;

import static com.fsn.cauly.extras.CaulyAllianceManager.EXTRA_RESPONSE;
import static com.fsn.cauly.extras.CaulyAllianceManager.EXTRA_TYPE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import com.fsn.cauly.BDConst;
import com.fsn.cauly.extras.CaulyAllianceManager;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.server.Device;

/**
 * Place monitoring for the ad network on the Cauly and loplat stand-ins: the ad server's config turns it on,
 * the place engine answers with the device's place, and the app receives each answer as a broadcast.
 * Run: mvn -q -B test -Dtest=CaulyExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaulyExample {
    private final List<String> received = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A debug build: only a debuggable app broadcasts the responses.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Device.setUp(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String line = intent.getStringExtra(EXTRA_TYPE) + ": " + intent.getStringExtra(EXTRA_RESPONSE);
                System.out.println("broadcast " + line);
                received.add(line);
            }
        }, new IntentFilter(CaulyAllianceManager.ACTION_CAULY_ALLIANCE_RESPONSE));

        String config = "{\"loplat_monitoring_on\":true,\"loplat_monitoring_type\":0,"
                + "\"loplat_moveScanPeriod\":60000,\"loplat_stayScanPeriod\":120000}";
        Files.write(Paths.get(BDConst.getLocalServerConfigPath(app)), config.getBytes());
        System.out.println("ad server config: " + config);

        CaulyAllianceManager manager = CaulyAllianceManager.getInstance();
        manager.init(app, "houhou");
        runUntil(1);
        System.out.println("startPlaceMonitoring: " + manager.startPlaceMonitoring(app));
        runUntil(2);
        System.out.println("stopPlaceMonitoring: " + manager.stopPlaceMonitoring(app));
    }

    /** Lets the main looper run while the engine's threads answer, until n broadcasts arrived (or 5 s passed). */
    private void runUntil(int n) throws InterruptedException {
        for (int i = 0; i < 100 && received.size() < n; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
