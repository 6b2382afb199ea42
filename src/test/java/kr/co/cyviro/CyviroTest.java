package kr.co.cyviro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import kr.co.cyviro.insight.CyviRoCore;
import kr.co.cyviro.insight.lib.postback.CyviroPostback;
import kr.co.cyviro.insight.lib.util.TinyDB;
import kr.co.cyviro.push.PushConfig;
import kr.co.cyviro.push.PushCore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.CyviroRoutes;
import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CyviroTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        CyviroRoutes.install();
        app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        // 1001 comes back as pfno in the tracking uploads.
        info.metaData.putString("CyviRoKey", CyviroRoutes.configKey(1001, 7));
        info.metaData.putString("kr.co.cyviro.push.senderId", "sender-1");
        // AsyncTasks run on the calling thread, so each send is over when the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Static flags outlive the test, and lockAndContextStatusGuards leaves them changed.
        CyviRoCore.FLAG_CONTEXT_STATUS = false;
        CyviRoCore.FLAG_SDK_LOCK_STATE = false;
    }

    /** The requests to path that came after the first skip ones, waiting up to 10 s for count. */
    private static List<Request> await(String path, int skip, int count) throws InterruptedException {
        // Stops once skip + count requests exist or after 200 polls 50 ms apart.
        for (int i = 0; i < 200 && StandInServer.received(CyviroRoutes.HOST, path).size() < skip + count; i++) {
            Thread.sleep(50);
        }
        List<Request> all = StandInServer.received(CyviroRoutes.HOST, path);
        // Math.min keeps subList valid when fewer than skip requests have arrived; the result can
        // then be shorter than count, e.g. skip 3 with 2 received gives an empty list.
        return all.subList(Math.min(skip, all.size()), all.size());
    }

    @Test
    public void initKeepsPageData() {
        // init returns non-null once it has read the manifest key.
        assertNotNull(CyviRoCore.init(app));
        assertTrue(CyviRoCore.checkCyviroSDKInitState());
        CyviRoCore.startPage("product");
        // Goal 3 is stored under the key g3.
        CyviRoCore.setGoal(CyviRoCore.GOAL_3, 1);
        CyviRoCore.setOrderProduct("P-1");
        CyviRoCore.setOrderProductType("sub");
        CyviRoCore.setGender(CyviRoCore.GENDER_FEMALE);
        assertEquals("product", CyviRoCore.getInstance().getCurrentPagePath());
        assertTrue(CyviRoCore.containsGoalData("g3"));
        assertTrue(CyviRoCore.containsRevenueData("pncSubTp"));
        assertEquals("F", CyviRoCore.getGender());
        // After a null array, no pnc entry remains.
        CyviRoCore.setOrderProductArray(null);
        assertFalse(CyviRoCore.containsRevenueData("pnc"));
        // Ending the page drops its goal data.
        CyviRoCore.endPage("product");
        assertFalse(CyviRoCore.containsGoalData("g3"));
    }

    @Test
    public void transactionReachesServer() throws Exception {
        // Counted before init so that only this test's request is read.
        int before = StandInServer.received(CyviroRoutes.HOST, "/InsightTrk/mobileTrk.json").size();
        CyviRoCore.init(app);
        CyviRoCore.startPage("order");
        CyviRoCore.setOrderAmount(15000);
        CyviRoCore.setGoal(CyviRoCore.GOAL_1, 1);
        assertTrue(CyviRoCore.sendTransaction());
        // The body is JSON: pfno at the top, then page with pageId, revenue.amt and goal.g1.
        JSONObject doc = new JSONObject(await("/InsightTrk/mobileTrk.json", before, 1).get(0).bodyText());
        assertEquals(1001, doc.getInt("pfno"));
        assertEquals("order", doc.getJSONObject("page").getString("pageId"));
        assertEquals(15000, doc.getJSONObject("page").getJSONObject("revenue").getInt("amt"));
        assertEquals(1, doc.getJSONObject("page").getJSONObject("goal").getInt("g1"));
    }

    @Test
    public void referrerSaveRetriesWhileOffline() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored after the offline phase.
        NetworkInfo online = cm.getActiveNetworkInfo();
        int before = StandInServer.received(CyviroRoutes.HOST, "/InsightTrk/referrerSave.json").size();
        CyviRoCore.init(app);
        // With no active network, the referrer save has to wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The referrer's query parts become separate fields: utm_source=news and
        // utm_medium=banner.
        CyviRoCore.broadcastInstall(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=news&utm_medium=banner"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second offline sends nothing, because the attempts so far find no network.
        assertEquals(0, StandInServer.received(CyviroRoutes.HOST, "/InsightTrk/referrerSave.json").size() - before);
        shadowOf(cm).setActiveNetworkInfo(online);
        // The third and last attempt finds the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject sent = new JSONObject(await("/InsightTrk/referrerSave.json", before, 1).get(0).param("jsonData"));
        assertEquals("news", sent.getString("utm_source"));
        assertEquals("install", sent.getString("action"));
        // The medium is also kept as the latest session referrer.
        assertEquals("banner", CyviRoCore.getLastestSessionReferrer("utm_medium"));
    }

    @Test
    public void postbackKeptUntilExpiry() throws Exception {
        CyviroPostback postback = new CyviroPostback(app);
        // postm names the postback, and postv is its value.
        postback.parseUrl("houhou://open?_wtpst=c1&postm=buy&postv=v9");
        // Written straight into the postbackDB store, this entry is absent from the JSON after the
        // next parse.
        new TinyDB(app, "postbackDB").putString("old", "v0;1");
        // A URL without the postback parameters leaves the earlier postback in place.
        postback.parseUrl("houhou://open?x=1");
        JSONObject json = postback.getPostbackJosn();
        assertEquals("buy", json.getString("postback"));
        // The value is stored as v9 followed by ';' and more.
        assertTrue(json.getString("buy").startsWith("v9;"));
        // The referrer is the whole query string of the URL that carried the postback.
        assertEquals("_wtpst=c1&postm=buy&postv=v9", json.getString("referrer"));
        assertFalse(json.has("old"));
    }

    @Test
    public void deviceInsertThenUpdate() throws Exception {
        int before = StandInServer.received(CyviroRoutes.HOST, "/InsightTrk/mobileDeviceInfo").size();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The push config's telephony manager is shadowed so the carrier name can change between
        // sends.
        ShadowTelephonyManager tm = shadowOf(PushConfig.getInstance(app).getTm());
        tm.setNetworkOperatorName("LG U+");
        // The two sends differ only in carrier name and carry the same token.
        PushCore.getInstance().saveDiviceInfo(activity);
        // A non-ASCII carrier name checks that it reaches the server intact.
        tm.setNetworkOperatorName("中国移动");
        PushCore.getInstance().saveDiviceInfo(activity);
        List<Request> sent = await("/InsightTrk/mobileDeviceInfo", before, 2);
        assertEquals(2, sent.size());
        assertEquals("1001", sent.get(0).param("pfno"));
        assertEquals("LG U+", sent.get(0).param("teleCom"));
        assertEquals("中国移动", sent.get(1).param("teleCom"));
        assertFalse(sent.get(0).param("token").isEmpty());
        assertEquals(sent.get(0).param("token"), sent.get(1).param("token"));
        // A preference flag records that device info was sent.
        assertTrue(app.getSharedPreferences("CyviroPreferences", 0).getBoolean("_isSentDeviceInfoForWisePush", false));
    }

    @Test
    public void pushSetupWithoutMetaDataNamesNoServer() {
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Clearing the cached static config makes the next getInstance read the meta-data again.
        ReflectionHelpers.setStaticField(PushConfig.class, "_config", null);
        try {
            info.metaData = null;
            assertNull(PushConfig.getInstance(app).getTrkHost());
            // Sending with no tracking host has to return without throwing.
            PushCore.getInstance().saveDiviceInfo(Robolectric.buildActivity(Activity.class).get());
            ReflectionHelpers.setStaticField(PushConfig.class, "_config", null);
            // An empty bundle also yields no host.
            info.metaData = new Bundle();
            assertNull(PushConfig.getInstance(app).getTrkHost());
        } finally {
            // Cleared again so later tests build their config from their own setUp's meta-data.
            ReflectionHelpers.setStaticField(PushConfig.class, "_config", null);
        }
    }

    @Test
    public void lockAndContextStatusGuards() {
        CyviRoCore.init(app);
        // With the lock set, startPage returns null while sendTransaction still returns true, and
        // the referrer lookup gives an empty string.
        CyviRoCore.FLAG_SDK_LOCK_STATE = true;
        assertNull(CyviRoCore.startPage("locked"));
        assertTrue(CyviRoCore.sendTransaction());
        assertEquals("", CyviRoCore.getLastestSessionReferrer("utm_source"));
        CyviRoCore.FLAG_SDK_LOCK_STATE = false;
        // A null context fails init, and afterwards even init with the app returns null and the
        // referrer lookup gives null rather than an empty string.
        assertNull(CyviRoCore.init(null));
        assertNull(CyviRoCore.init(app));
        assertNull(CyviRoCore.startPage("off"));
        assertNull(CyviRoCore.getLastestSessionReferrer("utm_source"));
    }
}
