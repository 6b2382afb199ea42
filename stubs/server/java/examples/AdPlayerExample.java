package examples;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import com.soldevia.k1.ad.AdOverlay;
import com.telrevio.JbTechFunc;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the sample pack over an activity through AdOverlay, taps its tap area, closes it, and prints
 * what the player reported. Run: mvn -q -B test -Dtest=AdPlayerExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPlayerExample {
    @Test
    public void play() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        File pak = SamplePack.write(new File(activity.getCacheDir(), "sample.pak"), SamplePack.NAE);
        List<String> log = new ArrayList<>();
        Bundle data = new Bundle();
        data.putString("EXTRA_FILE_PATH", pak.getPath());

        // k1OnCreate ignores a call within 700 ms of the last one, and Robolectric's clock starts near 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AdOverlay.getObject().k1OnCreate(activity, (key, value) -> {
            System.out.println(key + ": " + value);
            log.add(key + ": " + value);
        }, data);
        SamplePack.runUntil(log, "AD Status: End AD");

        long t = SystemClock.uptimeMillis();
        JbTechFunc.glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        JbTechFunc.glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        SamplePack.runUntil(log, "AD Action: call:0212345678");

        AdOverlay.getObject().k1OnDestory(activity);
        SamplePack.runUntil(log, "AD Status: Destroy AD");
        assertTrue(log.contains("AD Status: End AD"));
    }
}
