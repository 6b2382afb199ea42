/*
 * Checks the query string DeviceInfoBean.getDeviceParam builds from the shadowed telephony,
 * connectivity and display services. It covers which ad attribute adds the video fields and how
 * network type and rotation map to indexes. It also checks that the carrier name is URL-encoded.
 * Each assertion matches a segment with & on both sides, so a parameter's whole value is pinned.
 */
package com.dorretec.android.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoBeanTest {

    @Test
    public void deviceParamFollowsVideoAttrNetworkAndOrientation() {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(c.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        DeviceInfoBean video = new DeviceInfoBean();
        // Attribute "4" sets i_product_type to "2" and adds the video size and d_screen=1; with
        // rotation 90 and LTE, the query carries d_orientation=2 and d_network_index=6.
        String q = video.getDeviceParam(c, "4");
        assertEquals("2", video.i_product_type);
        assertTrue(q, q.contains("&i_video_w=" + video.d_w + "&i_video_h=" + video.d_h + "&d_screen=1&"));
        assertTrue(q, q.contains("&d_network_index=6&"));
        assertTrue(q, q.contains("&d_orientation=2&"));

        ConnectivityManager cm = c.getSystemService(ConnectivityManager.class);
        // Mobile is now disconnected and Wi-Fi connected, so the index expected below is 2;
        // rotation 180 is expected to map to d_orientation=1.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        String b = new DeviceInfoBean().getDeviceParam(c, "1");
        // Attribute "1" leaves out the video size.
        assertFalse(b, b.contains("i_video_w"));
        assertTrue(b, b.contains("&d_network_index=2&"));
        assertTrue(b, b.contains("&d_orientation=1&"));
    }

    @Test
    public void deviceWithoutWifiSendsItsCarrierEncoded() {
        Context c = RuntimeEnvironment.getApplication();
        // The ampersand in the name must reach the query as %26, or it would split d_carrier in
        // two.
        shadowOf(c.getSystemService(TelephonyManager.class)).setNetworkOperatorName("AT&T");
        // Removing the Wi-Fi info makes this a device without Wi-Fi.
        shadowOf(c.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        DeviceInfoBean bean = new DeviceInfoBean();
        String q = bean.getDeviceParam(c, "1");
        assertTrue(q, q.contains("&d_carrier=AT%26T&d_os=Android&"));
    }
}
