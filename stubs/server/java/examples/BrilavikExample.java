/*
 * The example of com.brilavik and com.dorretec: a banner request with the device part of DeviceInfoBean is
 * fetched from the stand-in ad server (BrilavikRoutes) with the request's own URL, method and timeouts, run
 * through RequestNTCommon.process with ParserBanner, and the filled data and the listener's result code printed.
 * Run: mvn -q -B test -Dtest=BrilavikExample -Dsurefire.failIfNoSpecifiedTests=false
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavik.common.network.parser.ParserBanner;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestNTCommon;
import com.dorretec.android.bean.DeviceInfoBean;

import java.net.HttpURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.BrilavikRoutes;
import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrilavikExample {

    @Test
    public void banner() throws Exception {
        StandInServer.start();
        BrilavikRoutes.install();
        Context context = RuntimeEnvironment.getApplication();

        DeviceInfoBean device = new DeviceInfoBean();
        RequestNTCommon request = new RequestNTCommon();
        request.setContext(context);
        request.setUrl("http://" + BrilavikRoutes.HOST + "/banner?" + device.getResponseFormat() + "&i_product_attr=1"
                + device.getDeviceParam(context, "1"));
        request.setParser(new ParserBanner());
        request.setConnectionListener(new OnConnectionListener() {
            public void onConnection(Context c, RequestNTCommon.CONNECTION result, RequestNTCommon r, Message msg) {
                System.out.println(r.getResult());
                System.out.println("result code: " + result);
            }

            public void onInternetNotSupport(Context c, RequestNTCommon r, Message msg) {
                System.out.println("no internet");
            }
        });

        HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
        connection.setRequestMethod(request.getMethod());
        connection.setConnectTimeout(request.getConnectionTimeOut());
        connection.setReadTimeout(request.getSocketTimeOut());
        request.process(context, connection.getInputStream(), new Handler(Looper.getMainLooper()), false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
