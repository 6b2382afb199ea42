package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import java.net.URLDecoder;
import java.util.List;

import kr.co.cyviro.insight.CyviRoCore;
import kr.co.cyviro.insight.lib.postback.CyviroPostback;
import kr.co.cyviro.push.PushCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.CyviroRoutes;
import stubs.server.StandInServer;

/**
 * kr.co.cyviro against the stand-in server: tracker, transaction, referrer, postback link and push
 * registration. Run: mvn -q -B test -Dtest=CyviroExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyviroExample {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        CyviroRoutes.install();
        Application app = RuntimeEnvironment.getApplication();
        // The manifest meta-data the SDK reads: its packed config names the stand-in's host.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("CyviRoKey", CyviroRoutes.configKey(1001, 7));
        info.metaData.putString("kr.co.cyviro.push.senderId", "sender-1");
        // AsyncTasks run on the calling thread, so the device insert is answered before the update.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        CyviRoCore.init(app);
        CyviRoCore.checkReferrer(new Intent(Intent.ACTION_VIEW, Uri.parse("houhou://open?_wtpst=spring&postm=buy&postv=v42")));
        System.out.println("postback kept: " + CyviroPostback.getInstance(app).getPostbackJosn());

        CyviRoCore.setMember(CyviRoCore.MEMBER);
        CyviRoCore.startPage("order/complete");
        CyviRoCore.setGoal(CyviRoCore.GOAL_1, 1);
        CyviRoCore.setOrderProduct("P-100");
        CyviRoCore.setOrderAmount(15000);
        CyviRoCore.setOrderNo("A-1");
        CyviRoCore.sendTransaction();

        CyviRoCore.broadcastInstall(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=news&utm_medium=banner"));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PushCore.getInstance().saveDiviceInfo(activity);
        PushCore.getInstance().saveDiviceInfo(activity);

        List<StandInServer.Request> got = wait(4);
        System.out.println("The stand-in server received:");
        for (StandInServer.Request r : got) {
            System.out.println(r.method + " " + r.host + r.path + "\n    " + URLDecoder.decode(r.bodyText(), "UTF-8"));
        }
    }

    /** What the stand-in received for the SDK's host, once there are n requests (or 10 s passed). */
    private static List<StandInServer.Request> wait(int n) throws InterruptedException {
        for (int i = 0; i < 200 && StandInServer.received(CyviroRoutes.HOST, "/").size() < n; i++) {
            Thread.sleep(50);
        }
        return StandInServer.received(CyviroRoutes.HOST, "/");
    }
}
