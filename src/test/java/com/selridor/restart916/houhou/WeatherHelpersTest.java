/*
 * Calls the app's weather and utility helpers directly under Robolectric, with no server. Each
 * test builds its own inputs, calls a helper, and asserts on the return value, a sent broadcast, a
 * bitmap, or a singleton's stored state. The character() helper holds every weather field fixed
 * except sky, precipitation type, temperature, humidity and lightning, so each assertion shows how
 * those inputs steer the shipped character rules. Singletons such as ConfigManager and
 * UserSettings carry their state through the calls within a test.
 */
package com.selridor.restart916.houhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.selridor.restart916.houhou.ad_dialog.ExelBidImageUtils;
import com.selridor.restart916.houhou.aws.UserSettings;
import com.selridor.restart916.houhou.util.BadgeCountUtil;
import com.selridor.restart916.houhou.util.LunarCalendar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The character rules, the weather helpers, the user dataset, badge, sound and ad images. */
@RunWith(RobolectricTestRunner.class)
public class WeatherHelpersTest {

    /**
     * Places temp third, sky fifth, pty sixth, reh eighth and lgt last in the constructor, with
     * the rest fixed. It returns the imageName that newCharData picks using the app's resources.
     */
    private static String character(String sky, String pty, String temp, String reh, String lgt) {
        return new MainCharWeatherData("201801011200", "201801011200", temp, "0", sky, pty, "2", reh, "0", "0", "0", "0", lgt)
                .newCharData(RuntimeEnvironment.getApplication().getResources()).imageName;
    }

    @Test
    public void characterFromTheShippedRules() {
        // Sky "4" with pty "3" at -2 and no lightning picks the snow image.
        assertEquals("hou_c_main_snow2", character("4", "3", "-2", "70", "0"));
        // a rule whose special condition holds (lightning) wins over the plain ones
        assertEquals("hou_c_main_thunder", character("4", "3", "-2", "70", "1"));
        // feel temperature -17: the feel-temperature bound
        assertEquals("hou_c_main_cold5", character("3", "0", "-12", "50", "0"));
        // no rule matches: the fallback row
        assertEquals("hou_c_main_clean_default", character("3", "0", "10", "50", "0"));
    }

    @Test
    public void timeWindowsOfTheRules() {
        // Builds rules whose time is an HHmm integer, 2330 and 1200. With the flag true, the
        // window from 2000 to 400 wraps past midnight: 2330 falls inside it and 1200 does not.
        // With the flag false the window is plain, and the asserts show that 1200 counts as inside
        // when it is the end bound but not when it is the start bound.
        NewCharDataSetting late = new NewCharDataSetting("1", "0", 2330, 0, 0, 0, 0, 0);
        NewCharDataSetting noon = new NewCharDataSetting("1", "0", 1200, 0, 0, 0, 0, 0);
        assertTrue(late.timeTotalCode("2000", "400", true));
        assertFalse(noon.timeTotalCode("2000", "400", true));
        assertTrue(noon.timeTotalCode("1100", "1200", false));
        assertFalse(noon.timeTotalCode("1200", "1500", false));
    }

    @Test
    public void tablePickIsKeptAndDataRoundTrips() throws Exception {
        // The first call picks hou_c_main_overcloud for sky "4". After sky changes to "1", a
        // second call keeps the same index, so a pick once made is not redone.
        MainCharWeatherData m = new MainCharWeatherData("201801011100", "201801011200", "20", "0", "4", "0", "2", "50", "0", "0", "0");
        m.mainCharDataSet(MainCharWeatherData.TYPE_1PAGE);
        assertEquals(MainCharWeatherData.hou_c_main_overcloud, m.resultInfosIndex);
        m.sky = "1";
        m.mainCharDataSet(MainCharWeatherData.TYPE_1PAGE);
        assertEquals(MainCharWeatherData.hou_c_main_overcloud, m.resultInfosIndex);

        // The output of serializeString, passed to the string constructor, must rebuild data with
        // an equal toString.
        assertEquals(m.toString(), new MainCharWeatherData(m.serializeString()).toString());
        // WebCharDataSet, with a bitmap among its fields, goes through Java object serialization,
        // and topWord comes back unchanged.
        WebCharDataSet web = new WebCharDataSet("18", "50", "2", "맑음", "좋아요", "sunny", null, null, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888),
                "201801011200", 37.5, 126.9, null, null, null, null, null, null, null, null);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(web);
        assertEquals("맑음", ((WebCharDataSet) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject()).topWord);
        // makeString joins the words for sky "3" and pty "1" with a single space.
        assertEquals("구름많음 비", MainCharWeatherData.makeString("3", "1"));
        // For 20 degrees, humidity 50 and wind 2, the feel temperature comes out at 18.46, within
        // 0.01.
        assertEquals(18.46, m.getFeelTemp(20, 50, 2), 0.01);
    }

    @Test
    public void lunarDateAndGrid() {
        // getDate packs the lunar month and day as month times 100 plus day.
        assertEquals(815, new LunarCalendar("2024", "09", "17").getDate());
        assertEquals(101, new LunarCalendar("2025", "01", "29").getDate());
        // Converts latitude and longitude to a forecast grid cell. These coordinates give cell 60,
        // 127.
        KoreaWeatherGrid seoul = MapCordConverter.calculation(37.5759, 126.9688);
        assertEquals(60, seoul.gridX);
        assertEquals(127, seoul.gridY);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void userDataLoadedOnSignInAndKeptOnSignOut() throws Exception {
        UserSettings settings = UserSettings.getInstance();
        Dataset synced = settings.getDataset();
        synced.put("location_lat", "35.5");
        synced.put("location_lng", "129.25");
        synced.put("endpoint_arn", "arn:busan");
        // The identity manager's listener list is private, so it is read by reflection. The loops
        // below then run over a copy made before any listener is called.
        Field f = IdentityManager.class.getDeclaredField("listeners");
        f.setAccessible(true);
        List<IdentityManager.SignInStateChangeListener> listeners =
                new ArrayList<>((List<IdentityManager.SignInStateChangeListener>) f.get(AWSMobileClient.defaultMobileClient().getIdentityManager()));
        // Calls every registered listener's sign-in callback, then every sign-out callback, as a
        // real sign-in and sign-out would.
        listeners.forEach(IdentityManager.SignInStateChangeListener::onUserSignedIn);
        listeners.forEach(IdentityManager.SignInStateChangeListener::onUserSignedOut);
        // the wipe emptied the local dataset; what it holds now was saved back from the values loaded at sign-in
        Dataset saved = settings.getDataset();
        assertEquals("35.5", saved.get("location_lat"));
        assertEquals("arn:busan", saved.get("endpoint_arn"));
    }

    @Test
    public void badgeClearedForTheLauncherActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // initCount sends a broadcast, and the last intent sent is the one checked.
        BadgeCountUtil.initCount();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(StartActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
        // The default of -1 makes a missing extra fail here instead of passing as 0.
        assertEquals(0, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void soundFollowsTheSetting() {
        List<Object> played = new ArrayList<>();
        // Robolectric asks this provider once for each data source a MediaPlayer is given, so the
        // list counts plays. Each source gets 300 ms of media and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.instance().putConfig(ConfigKey.SOUND.getKeyValue(), ConfigKey.OFF.getKeyValue());
        SoundManager.playSound(app, R.raw.houhou2);
        // With SOUND off, playSound gives the player no source at all.
        assertEquals(0, played.size());
        ConfigManager.instance().putConfig(ConfigKey.SOUND.getKeyValue(), ConfigKey.ON.getKeyValue());
        SoundManager.playSound(app, R.raw.houhou2);
        assertEquals(1, played.size());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void adImageRoundedToItsSize() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(20f, ExelBidImageUtils.getDip(app, 10), 0);
        Bitmap in = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A 40x40 input with radius 8 comes out at the requested 80x60. The input is recycled, so
        // a caller must not draw it afterwards.
        Bitmap out = ExelBidImageUtils.getRoundedCornerBitmap(app, in, 8, 80, 60, true, false, false, true);
        assertEquals(80, out.getWidth());
        assertEquals(60, out.getHeight());
        assertTrue(in.isRecycled());
    }
}
