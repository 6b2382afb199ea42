/*
 * Plays sample ad packs through AdView and AdOverlay under Robolectric and checks the status lines
 * each reports through its callback. pack writes a SamplePack file into the cache dir as name.pak,
 * and load hands it to a fresh AdView with an unzip folder under files/pil named after the pack.
 * runUntil then waits until a given line appears in the shared log. The log is cleared between
 * phases, so sublists and indices count from a phase's first report. The tests cover reuse of
 * unzipped folders, pause and destroy order, the four-folder cache, extra animation rows and
 * malformed packs.
 */
package com.soldevia.k1.ad;

import static examples.SamplePack.NAE;
import static examples.SamplePack.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.telrevio.JbTechFunc;
import examples.SamplePack;
import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPlayerTest {
    /**
     * Lines read "command: data"; tests compare exact sequences, so every report a load makes has
     * to be accounted for.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    private Activity activity;

    /**
     * Only callback records anything; no test presses the close, sound or replay buttons.
     */
    private final AdView.LoadPackCallback callback = new AdView.LoadPackCallback() {
        @Override public void callback(String command, String data) { log.add(command + ": " + data); }
        @Override public void closeButtonCallback() {}
        @Override public void soundButtonCallback() {}
        @Override public void replayButtonCallback() {}
    };

    @Before
    public void setUp() {
        // Each test gets a new, fully set-up activity to host the views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private File pack(String name, String nae) throws Exception {
        // A pack written under the same name replaces the earlier file, so the unzip-cache test
        // uses distinct names a to f.
        return SamplePack.write(new File(activity.getCacheDir(), name + ".pak"), nae);
    }

    private AdView load(File pak) {
        AdView view = new AdView(activity);
        // The view is set as content before loading so that it is attached when playback starts; a
        // later load replaces it as content.
        activity.setContentView(view);
        // The unzip target is files/pil/ plus the pak's file name, so loading the same pak again
        // targets the same folder, which lets the second load report Skip.
        view.loadPak(activity, pak.getPath(), activity.getFilesDir() + "/pil/" + pak.getName(), false, callback);
        return view;
    }

    @Test
    public void overlayPlaysPackFromBundleAndIsRemoved() throws Exception {
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        Bundle data = new Bundle();
        data.putString("EXTRA_FILE_PATH", pack("overlay", NAE).getPath());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past k1OnCreate's 700 ms guard
        // The pack path travels in EXTRA_FILE_PATH, and the lambda logs the overlay's reports in
        // the same "key: value" form as the AdView callback.
        AdOverlay.getObject().k1OnCreate(activity, (key, value) -> log.add(key + ": " + value), data);
        runUntil(log, "AD Status: End AD");
        // The overlay is found by its tag, searching from the content view's parent.
        ViewGroup overlay = ((View) content.getParent()).findViewWithTag("k1overlay");
        assertTrue(overlay.getChildAt(0) instanceof AdView);
        assertEquals("Unzip Status: Success", log.get(0));

        // Created again over the shown ad: that ad is paused and destroyed before the new one loads.
        log.clear();
        Thread.sleep(750); // past the 700 ms guard, which reads the wall clock
        AdOverlay.getObject().k1OnCreate(activity, (key, value) -> log.add(key + ": " + value), data);
        runUntil(log, "AD Status: End AD");
        // Skip: the folder unzipped on the first creation is reused.
        assertEquals(Arrays.asList("AD Status: Pause AD", "AD Status: Destroy AD", "Unzip Status: Skip"), log.subList(0, 3));

        log.clear();
        // Tear-down pauses and then destroys the shown ad and empties the overlay.
        AdOverlay.getObject().k1OnDestory(activity);
        runUntil(log, "AD Status: Destroy AD");
        assertEquals(0, overlay.getChildCount());
        // Only the last two lines are checked, so any lines reported before them do not matter.
        assertEquals(Arrays.asList("AD Status: Pause AD", "AD Status: Destroy AD"), log.subList(log.size() - 2, log.size()));
    }

    @Test
    public void packUnzipsOnceReportsInOrderAndTapReportsAction() throws Exception {
        File pak = pack("sample", NAE);
        load(pak);
        runUntil(log, "AD Status: End AD");
        assertEquals(Arrays.asList("Unzip Status: Success", "AD Status: Start Load", "AD Status: Start AD", "AD Status: End AD"), log);
        // A down and an up at the same time and spot, (20, 20), form a tap on the GL view, and the
        // pack answers with an action report.
        long t = SystemClock.uptimeMillis();
        JbTechFunc.glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        JbTechFunc.glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 20, 0));
        // Index 4 is the first line after the four load reports.
        assertEquals("AD Action: call:0212345678", log.get(4));

        log.clear();
        load(pak);
        // Waiting only for Start Load is enough, because the unzip result is reported before it.
        runUntil(log, "AD Status: Start Load");
        assertEquals("Unzip Status: Skip", log.get(0));
    }

    @Test
    public void pauseAlwaysEndsInDestroy() throws Exception {
        AdView view = load(pack("sample", NAE));
        runUntil(log, "AD Status: End AD");
        // Mute and volume report nothing: from index 4 on, the log holds only pause, resume and
        // destroy.
        view.mute(true);
        view.setVolume(7);
        view.doPause();
        view.doResume();
        runUntil(log, "AD Status: Destroy AD");
        // A resume after destroy adds no line, as the final assertion shows.
        view.doResume();
        assertEquals(Arrays.asList("AD Status: Pause AD", "AD Status: Resume AD", "AD Status: Destroy AD"), log.subList(4, log.size()));
    }

    @Test
    public void unzipCacheKeepsFourFoldersDroppingMonthOldOnesFirst() throws Exception {
        // Six packs, a to f, go into a cache that keeps four folders.
        for (String name : "a b c d e f".split(" ")) {
            File pak = pack(name, NAE);
            // b's file is dated 40 days back, past a month, so it is dropped first and a goes
            // next, leaving c to f.
            if (name.equals("b")) pak.setLastModified(Instant.now().minus(Duration.ofDays(40)).toEpochMilli());
            log.clear();
            load(pak);
            runUntil(log, "AD Status: Start Load");
        }
        SharedPreferences prefs = activity.getSharedPreferences("saveoptiondata", 0);
        List<String> folders = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each slot holds a ';'-separated record whose first field is the folder path; its
            // last six characters, such as "c.pak/", name the pack.
            String folder = prefs.getString("unzipfolder" + i, "").split(";")[0];
            folders.add(folder.substring(folder.length() - 6));
        }
        assertEquals(Arrays.asList("c.pak/", "d.pak/", "e.pak/", "f.pak/"), folders);
    }

    @Test
    public void playsAPlaneWithOnlyTimeRowsAndANextAnimationWithoutTexture() throws Exception {
        // "intro" goes on to "outro", whose texture index is blank; the plane's segment has a time
        // row but no angle, size or Z-order row.
        String outro = "0#@@@#0#@@@#30#@@@# #@@@#0#@@@#outro#@@@#16#@@@#0#@@@#0#@@@#0#@@@#0#@@@#100#@@@#0#@@@#0#@@@#0"
                + "#@@@# #@@@# #@@@#logo, ,bgm.ogg,0#@@@# #@@@# #@@@# #@@@# #@@@# ";
        String plane = "0#@@@#7#@@@#0#@@@# #@@@#100#@@@#plane#@@@#0#@@@#100#@@@#50#@@@#50#@@@#0#@@@#100#@@@#0#@@@#0#@@@#0"
                + "#@@@# #@@@# #@@@#1,0#@@@# #@@@# #@@@# #@@@# #@@@# ";
        String nae = NAE.replace("\n3\n", "\n5\n").replace("#@@@# #@@@# #@@@#logo,1,", "#@@@#outro#@@@# #@@@#logo,1,")
                .replace("\n0;0;0;255\n", "\n" + outro + "\n0\n" + plane
                        + "\n1\nplane#@@@#0\n1\n0#@@@#0#@@@#100#@@@#100\n0\n0\n1\n0#@@@#100#@@@#500\n0\n0\n0;0;0;255\n");
        load(pack("rows", nae));
        runUntil(log, "AD Status: End AD");
        // On past outro's first frames and the plane's segment, which ends at tick 10.
        for (int i = 0; i < 200; i++) {
            // 200 steps of 10 ms give two seconds of looper time, each step with a short real
            // pause.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // Nothing beyond the normal four reports: the blank texture and the missing rows add no
        // failure line.
        assertEquals(Arrays.asList("Unzip Status: Success", "AD Status: Start Load", "AD Status: Start AD", "AD Status: End AD"), log);
    }

    @Test
    public void badPackDataIsReported() throws Exception {
        // A pack whose version is lowered to 0.9 is rejected with the version message.
        load(pack("old", NAE.replaceFirst("1.0.0.0", "0.9")));
        runUntil(log, "AD Status: Pack Data load fail. Msg : Pack version is lower than SDK version.");
        // 640 becomes 6.5, which fails integer parsing, and the NumberFormatException message is
        // passed through as it stands.
        load(pack("bad", NAE.replace("#@@@#640#@@@#", "#@@@#6.5#@@@#")));
        runUntil(log, "AD Status: Pack Data load fail. Msg : For input string: \"6.5\"");
        // The log is not cleared between the two failed loads, which together report six lines;
        // one extra line from either load would break this.
        assertEquals(6, log.size());
    }
}
