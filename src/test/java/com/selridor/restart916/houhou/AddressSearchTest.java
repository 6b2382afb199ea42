package com.selridor.restart916.houhou;

import static com.selridor.restart916.houhou.WeatherRefreshTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.selridor.restart916.houhou.Dialog.ShowLocationAllow;
import com.selridor.restart916.houhou.util.AutocompleteLocationInfo;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.HouFileManager;
import com.selridor.restart916.houhou.util.HouWebService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Device;
import stubs.server.StandInServer;

/** The address search of the home tab's header, automatic or manual, and the location consent popup. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HouTabViewPager> tabs;
    private HouTabViewPager home;

    @BeforeClass
    public static void server() {
        // Started once for the whole class rather than before each test.
        StandInServer.start();
    }

    @Before
    public void launch() throws Exception {
        Device.setUp(app);
        ConfigManager.instance().putConfig(ConfigKey.TUTORIAL.getKeyValue(), "true");
        // Re-initialised before each launch; the GPS test calls init again after storing
        // LOCATION_ALLOW, so the stored consent is read.
        ShowLocationAllow.instance().init();
        tabs = Robolectric.buildActivity(HouTabViewPager.class).setup();
        home = tabs.get();
        // The header is filled in asynchronously, so the tests start only once it has some text.
        await(() -> header().length() > 0);
    }

    /** Leaves the tabs, so their push receiver does not outlive the test. */
    @After
    public void leave() {
        tabs.pause();
    }

    private String header() {
        return text(home.getWindow().getDecorView(), R.id.currentAddressText);
    }

    static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The view of that id in the newest dialog on screen that has one, or null. */
    static View shown(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back; dismissed dialogs stay in the list, so the isShowing
        // and isShown checks skip them, which is how a closed picker gives null.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).getWindow().getDecorView().findViewById(id);
            if (dialogs.get(i).isShowing() && v != null && v.isShown()) return v;
        }
        return null;
    }

    /** Answers the TedPermission stand-in's request; a granted location comes with its group (targetSdk 25). */
    static void answerPermission(Context context, boolean grant, String... permissions) {
        // The picker's permission request must have started TedPermissionActivity; its intent is
        // reused to build that activity.
        Intent ask = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        if (grant) shadowOf((Application) context).grantPermissions(permissions);
        // new int[] is all zeros, PERMISSION_GRANTED, in both cases, so grant and deny differ only
        // in what the shadow application holds.
        activity.onRequestPermissionsResult(1, permissions, new int[permissions.length]);
    }

    private void pick(int type) {
        home.findViewById(R.id.settingAddressImageBtn).performClick();
        // The settings button opens the picker dialog; type is the id of the auto or manual button
        // in it.
        shown(type).performClick();
    }

    /** Runs the weather service the dialog started, as Android would; the header follows its broadcast. */
    private void runStartedService(String newHeader) throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HouWebService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is created and given one
        // start command here.
        Robolectric.buildService(HouWebService.class, started).create().startCommand(0, 1);
        // Waits for the broadcast-driven header text rather than a fixed delay.
        await(() -> header().equals(newHeader));
    }

    @Test
    public void autoAsksConsentOnceThenTakesTheDeviceFix() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.163);
        fix.setLongitude(129.1635);
        fix.setTime(System.currentTimeMillis() + 1000);
        // Feeds the GPS fix that the automatic path later stores as "35.163,129.1635".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        pick(R.id.selectTypeAutoImageBtn);
        answerPermission(app, true, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // With the permission granted, the consent dialog is up and no service has started yet:
        // consent comes first.
        assertEquals(app.getString(R.string.text_user_location_allow_message), ((TextView) shown(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app).peekNextStartedService());
        // button1 is the positive button; accepting stores "user_location_allow".
        shown(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("user_location_allow", ConfigManager.instance().getConfig(ConfigKey.LOCATION_ALLOW.getKeyValue()));

        // The second pick asks for neither permission nor consent; it stores type "0" for
        // automatic with the device fix and starts the service.
        pick(R.id.selectTypeAutoImageBtn);
        assertEquals("0", ConfigManager.instance().getConfig(ConfigKey.LOCATION_TYPE.getKeyValue()));
        assertEquals("35.163,129.1635", ConfigManager.instance().getConfig("LOCATION_STRING"));
        runStartedService("우동");
    }

    @Test
    public void autoWithGpsOffShowsTheNoticeWhoseOkRefetches() throws Exception {
        // Permission and consent are given up front, but the GPS provider is off.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ConfigManager.instance().putConfig(ConfigKey.LOCATION_ALLOW.getKeyValue(), "user_location_allow");
        ShowLocationAllow.instance().init();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        pick(R.id.selectTypeAutoImageBtn);
        // With GPS off, no service starts; a notice naming GPS is shown instead, and its sub image
        // refetches.
        assertNull(shadowOf(app).peekNextStartedService());
        assertTrue(((TextView) shown(R.id.basicTextDialog_MainText)).getText().toString().contains("GPS"));
        shown(R.id.basicTextDialog_subImage).performClick();
        runStartedService("사직동");
    }

    @Test
    public void deniedLocationClosesThePicker() throws Exception {
        pick(R.id.selectTypeAutoImageBtn);
        // Denying closes the picker with a toast and starts nothing.
        answerPermission(app, false, Manifest.permission.ACCESS_FINE_LOCATION);
        assertNull(shown(R.id.selectTypeAutoImageBtn));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("권한이 없습니다"));
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void manualSearchPicksAPlace() throws Exception {
        pick(R.id.selectTypeManualImageBtn);
        EditText field = (EditText) shown(R.id.searchEditText);
        ListView list = (ListView) shown(R.id.autoCompleteListView);
        enter(field); // an empty search by mistake: a list of every place, nothing else
        assertNull(shadowOf(app).peekNextStartedService());
        field.setText("해운대");
        enter(field);
        // Results arrive asynchronously; one place is expected for this query.
        await(() -> list.getAdapter().getCount() == 1);
        // A ListView under Robolectric has no child rows until populateItems lays them out.
        shadowOf(list).populateItems();
        TextView row = list.getChildAt(0).findViewById(R.id.addressText);
        assertEquals("부산 해운대, 부산광역시 해운대구 우동", row.getText().toString());
        list.getChildAt(0).performClick();
        // Clicking marks the chosen row by its text colour.
        assertEquals(app.getColor(R.color.h_464647), row.getCurrentTextColor());

        // Confirming closes the dialog and stores type "1" for manual, with the place's
        // coordinates, the same as the automatic fix.
        shown(R.id.selectImageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(R.id.searchEditText));
        assertEquals("1", ConfigManager.instance().getConfig(ConfigKey.LOCATION_TYPE.getKeyValue()));
        assertEquals("35.163,129.1635", ConfigManager.instance().getConfig("LOCATION_STRING"));
        runStartedService("우동");
        // The fetched data is also saved; its latitude matches the chosen place.
        WebCharDataSet now = (WebCharDataSet) new HouFileManager().getWebDataObject(app);
        assertEquals(35.163, now.latitude, 0);
    }

    private static void enter(EditText field) {
        // A full key press, then the main looper is idled so whatever the press posted has run
        // before the test checks.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void autocompleteKeepsToKoreasBox() throws Exception {
        List<String> found = new ArrayList<>();
        // Calls the autocomplete directly, without the dialog, and collects every address the
        // callback receives.
        FusedLocationClient.getInstance().autocompleteAddress("경상북도", results -> {
            for (AutocompleteLocationInfo r : results) found.add(r.address);
        });
        await(() -> !found.isEmpty());
        // Dokdo (131.86°E) lies east of the box the search is bounded to.
        assertEquals(List.of("포항 남구, 경상북도 포항시 남구 대이동"), found);
    }
}
