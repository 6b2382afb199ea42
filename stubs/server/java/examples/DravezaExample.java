/*
 * Example of the io.draveza tracker (not a test): starts it on an activity in Robolectric with the key from
 * the manifest, shows a screen, a dialog, a view pager page, a custom event and a touch, and prints what
 * reached the upload (the stand-in server keeps it).
 * Run: mvn -q -B test -Dtest=DravezaExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.draveza.service.main.Tracker2;
import io.draveza.service.main.service.DravezaService;
import stubs.server.DravezaRoutes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DravezaExample {
    @Test
    public void run() throws Exception {
        StandInServer.start();
        DravezaRoutes.install();
        // Robolectric does not run a bound service by itself: the tracker's service is made and handed out here.
        Application app = RuntimeEnvironment.getApplication();
        DravezaService service = Robolectric.setupService(DravezaService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DravezaService.class), service.onBind(null));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button button = new Button(activity);
        button.setId(android.R.id.button1);
        button.setText("OK");
        button.setOnClickListener(v -> Tracker2.trackEvent("okButton", "pressed"));
        layout.addView(button);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        // The key comes from the manifest's dravezaApiKey; the activity's screen is the first one.
        Tracker2.startWithoutKey(activity);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Help").show();
        Tracker2.trackDialog(activity, "HelpDialog", false);
        dialog.dismiss();
        Tracker2.trackViewPager(pager, new String[] {"Today", "Week"});

        // A tap on the button: the touch, and the custom event its click listener sends.
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // The finger rests a moment, while the tracker's own thread hooks the touched button.
        Thread.sleep(100);
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The tracker records on its own thread and the service uploads on another: flush until the
        // batch with the custom event arrived.
        for (int i = 0; i < 200 && StandInServer.received("*", "/draveza/").stream().noneMatch(r -> r.bodyText().contains("\"pressed\"")); i++) {
            Tracker2.flush();
            Thread.sleep(50);
        }
        for (StandInServer.Request r : StandInServer.received("*", "/draveza/")) {
            JSONObject batch = new JSONObject(r.bodyText());
            System.out.println(r.method + " http://" + r.host + r.path + "  key " + r.headers.get("x-draveza-key") + ", session " + batch.getString("session"));
            JSONArray events = batch.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                System.out.println("  " + events.getJSONObject(i));
            }
        }
    }
}
