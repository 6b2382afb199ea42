/*
 * Runs the app under Robolectric, starting it from its launch intent and building each activity
 * from the intent the previous one started, for at most six screens. The main looper is advanced
 * in 100 ms steps, for up to 120 steps per screen, until a new activity is started.
 */
package houhou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selridor.restart916.houhou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Device;
import stubs.server.StandInServer;

/**
 * The README's start command: starts the app in Robolectric as Android's launcher would, lets the main
 * looper run while the activities settle, and for each screen prints the activity and its texts and
 * saves a PNG under target/screens. The app's servers are the stand-in server; the device is Device's. On the tutorial it goes to the last page and taps finish.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        StandInServer.start();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screen = 0;
        while (intent != null && screen < 6) {
            Activity activity = Robolectric.buildActivity(Class.forName(
                    intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = null;
            for (int i = 0; i < 120 && intent == null; i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                runAlarmsAndServices(app);
                intent = shadowOf(activity).getNextStartedActivity();
                // Android would resolve an intent with no component through the package manager;
                // here such an intent is dropped, so the run stays on this screen.
                if (intent != null && intent.getComponent() == null) intent = null; // e.g. the market link
            }
            show(activity, ++screen);
            View pager = activity.findViewById(R.id.tutorialActivity_viewPager);
            if (intent == null && pager != null) {
                ((ViewPager) pager).setCurrentItem(5, false);
                shadowOf(Looper.getMainLooper()).idle();
                show(activity, ++screen);
                finishButton(pager).performClick();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /** Plays Android's part: a due alarm fires, and a started service runs. */
    private static void runAlarmsAndServices(Application app) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm due = alarms.peekNextScheduledAlarm();
        // Android delivers every alarm that is due, but this fires at most the earliest one per
        // call.
        if (due != null && due.getTriggerAtMs() <= SystemClock.elapsedRealtime()) alarms.fireAlarm(due);
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(Service.class), service).create().startCommand(0, 1);
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Fresco starts its 300 ms fade-in in the first frame that draws an image: let the clock run past it, draw again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }

    private static View finishButton(View view) {
        if (view.getId() == R.id.tutorialImage_finishBtn && view.getVisibility() == View.VISIBLE) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = finishButton(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
