/*
 * Checks the popups the server sends at start, and the home tab's share and notice buttons. Each
 * test launches the main tabs at a stored location, so StandInServer answers for that place. The
 * server is started once for the class. Before each test the device is set up and the tutorial is
 * marked done. launchAt stores the place and waits for the header address, and leave() pauses the
 * activity afterwards. Popup views are found through AddressSearchTest.shown, and started
 * activities are read from the application's shadow.
 */
package com.selridor.restart916.houhou;

import static com.selridor.restart916.houhou.AddressSearchTest.answerPermission;
import static com.selridor.restart916.houhou.AddressSearchTest.shown;
import static com.selridor.restart916.houhou.WeatherRefreshTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Device;
import stubs.server.StandInServer;

/** The start popups the server sends, and the home tab's share and notice buttons. */
@RunWith(RobolectricTestRunner.class)
public class HeaderPopupTest {
    /**
     * Set anew for each test instance, since JUnit creates one instance per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<HouTabViewPager> tabs;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void device() {
        Device.setUp(app);
        ConfigManager.instance().putConfig(ConfigKey.TUTORIAL.getKeyValue(), "true");
    }

    @After
    public void leave() {
        tabs.pause();
    }

    /** Opens the main tabs with the stored location at that place. */
    private HouTabViewPager launchAt(String latLng) throws Exception {
        // The place is stored as a "lat,lng" string before the activity is built, so the first
        // requests use it.
        ConfigManager.instance().putConfig("LOCATION_STRING", latLng);
        tabs = Robolectric.buildActivity(HouTabViewPager.class).setup();
        HouTabViewPager home = tabs.get();
        // A non-empty address means that place's data has arrived and the start popups can follow.
        await(() -> AddressSearchTest.text(home.getWindow().getDecorView(), R.id.currentAddressText).length() > 0);
        return home;
    }

    @Test
    public void snowPopupShowsItsImageAndItsButtonOpensTheLinkInTheApp() throws Exception {
        launchAt("37.764,128.899"); // Gangneung, where snow falls
        // shown returns null while no view with that id is showing, so this waits for the popup to
        // open.
        await(() -> shown(R.id.customPopup_linkBtn_un) != null);
        ImageView image = (ImageView) shown(R.id.customPopup_mainImage);
        // The popup's picture loads asynchronously after the popup appears.
        await(() -> image.getDrawable() != null);

        // The click starts the in-app browser with the link in the "url" extra and closes the
        // popup, so its button can no longer be found.
        shown(R.id.customPopup_linkBtn_un).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://links.example/popup/snow_gangneung", page.getStringExtra("url"));
        assertNull(shown(R.id.customPopup_linkBtn_un));
    }

    @Test
    public void dustPopupPlaysItsGifAndItsButtonOpensTheSystemBrowser() throws Exception {
        launchAt("37.4487,126.731"); // Incheon, where the air is very bad
        await(() -> shown(R.id.customPopup_linkBtn_un) != null);
        SimpleDraweeView gif = (SimpleDraweeView) shown(R.id.customPopup_mainImage_gif);
        // The ratio comes from the popup's width over its image height, 280 by 280.
        assertEquals(1f, gif.getAspectRatio(), 0); // 280 wide over main_image_height 280
        // What Android tells the view once the popup's window shows (Robolectric's legacy windows stay hidden);
        // its decoder cannot finish the picture, so the test stops at Fresco's fetch.
        gif.onVisibilityAggregated(true);
        await(() -> !StandInServer.received("api.contents.example", "/v3/images/popup/dust_incheon.gif").isEmpty());
        // This popup uses the GIF view, so the plain image view stays empty.
        assertNull(((ImageView) shown(R.id.customPopup_mainImage)).getDrawable());

        shown(R.id.customPopup_linkBtn_un).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        // This link goes to the system browser as ACTION_VIEW with the link as data, not through
        // the in-app browser.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("http://links.example/popup/dust_incheon"), page.getData());
        assertNull(shown(R.id.customPopup_linkBtn_un));
    }

    @Test
    public void shareSavesTheCardAfterTheStoragePermission() throws Exception {
        HouTabViewPager home = launchAt("37.5663,126.9779");
        home.findViewById(R.id.shareImageBtn).performClick();
        // Sharing first asks for storage permission, which is granted here before the share goes
        // on.
        answerPermission(app, true, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent: an image type whose stream is a URI under the
        // "media" authority, where the card was saved.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri saved = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media", saved.getAuthority());
    }

    @Test
    public void noticeOpensInTheInAppBrowser() throws Exception {
        HouTabViewPager home = launchAt("37.5663,126.9779");
        // The notice button opens its page in the in-app browser, like the snow popup's link.
        home.findViewById(R.id.popupImageBtn).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FinestWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://notice.example/notice", page.getStringExtra("url"));
    }
}
