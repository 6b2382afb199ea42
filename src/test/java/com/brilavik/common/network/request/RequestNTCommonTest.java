/*
 * Drives RequestNTCommon.process with canned server answers and one parser at a time. Each test
 * checks the CONNECTION code the listener receives and the object getResult returns. The shared
 * code field is written by the listener, so each test reads it after process returns. A test that
 * calls process twice checks it after each call.
 */
package com.brilavik.common.network.request;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavik.common.network.data.DataNTBanner;
import com.brilavik.common.network.data.DataNTInitInfo;
import com.brilavik.common.network.data.DataNTMovie;
import com.brilavik.common.network.data.DataNTPkgAgList;
import com.brilavik.common.network.data.DataNTSSP;
import com.brilavik.common.network.data.DataTracking;
import com.brilavik.common.network.parser.ParserBanner;
import com.brilavik.common.network.parser.ParserEnd;
import com.brilavik.common.network.parser.ParserInitInfo;
import com.brilavik.common.network.parser.ParserInterstitial;
import com.brilavik.common.network.parser.ParserMovie;
import com.brilavik.common.network.parser.ParserNTCommon;
import com.brilavik.common.network.parser.ParserPkgAgList;
import com.brilavik.common.network.parser.ParserSSP;
import com.brilavik.common.network.request.RequestNTCommon.CONNECTION;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestNTCommonTest {

    /**
     * Last code reported to onConnection; every call that reaches the listener overwrites it, and
     * it keeps the previous value if none does.
     */
    private CONNECTION code;

    /** Runs an answer through process as an executor would, and returns the parser's result. */
    private Object process(ParserNTCommon parser, String answer) {
        RequestNTCommon request = new RequestNTCommon();
        request.setParser(parser);
        request.setConnectionListener(new OnConnectionListener() {
            public void onConnection(Context c, CONNECTION result, RequestNTCommon r, Message m) { code = result; }
            public void onInternetNotSupport(Context c, RequestNTCommon r, Message m) {}
        });
        // A null answer becomes a null stream rather than an empty one, which
        // noStreamIsServerFailAndNoParserCodeError relies on.
        request.process(RuntimeEnvironment.getApplication(),
                answer == null ? null : new ByteArrayInputStream(answer.getBytes(UTF_8)), new Handler(Looper.getMainLooper()), false);
        // Runs the messages waiting on the main looper, where the handler given to process lives,
        // before the code and the result are read.
        shadowOf(Looper.getMainLooper()).idle();
        return request.getResult();
    }

    @Test
    public void bannerFillsEachAdAndLeavesMissingKeysEmpty() {
        // The first ad has no landing_url and the second no ad_no; the missing landing_url must
        // come out as "" rather than null.
        DataNTBanner d = (DataNTBanner) process(new ParserBanner(),
                "{\"adsinfo\":{\"error_code\":\"0\",\"ad\":[{\"ad_no\":7},{\"landing_url\":\"http://l/8\"}]}}");
        assertEquals(CONNECTION.NETWORK_SUCCESS, code);
        assertEquals(2, d.getListBannerAD().size());
        assertEquals("", d.getListBannerAD().get(0).getLanding_url());
        assertEquals("http://l/8", d.getListBannerAD().get(1).getLanding_url());
    }

    @Test
    public void interstitialWithoutAdsinfoIsDataNull() {
        // adsinfo present but null counts as missing data, not as a failure.
        process(new ParserInterstitial(), "{\"adsinfo\":null}");
        assertEquals(CONNECTION.NETWORK_DATA_NULL, code);
    }

    @Test
    public void endThatIsNoJsonIsNetworkFail() {
        // An HTML page in place of JSON gives no result and NETWORK_FAIL.
        assertNull(process(new ParserEnd(), "<html>busy</html>"));
        assertEquals(CONNECTION.NETWORK_FAIL, code);
    }

    @Test
    public void initInfoReadsSettings() {
        DataNTInitInfo d = (DataNTInitInfo) process(new ParserInitInfo(), "{\"init_info\":{\"conf_period\":3600}}");
        assertEquals(CONNECTION.NETWORK_SUCCESS, code);
        // The numeric 3600 in the answer is read back as the string "3600".
        assertEquals("3600", d.getConf_period());
    }

    @Test
    public void movieMarksEveryTrackingEventButSkip() {
        // Three tracking entries: start, SKIP and one with no event at all; only the SKIP one is
        // left unchecked, and the eventless one counts as checked.
        DataNTMovie d = (DataNTMovie) process(new ParserMovie(), "{\"vast\":{\"ad\":[{\"inline\":{\"creatives\":{\"creative\":"
                + "{\"linear\":{\"trackingevents\":{\"tracking\":[{\"event\":\"start\"},{\"event\":\"SKIP\"},{}]}}}}}}]}}");
        assertEquals(CONNECTION.NETWORK_SUCCESS, code);
        List<DataTracking> t = d.getAdList().get(0).getTracks();
        assertEquals(3, t.size());
        assertEquals(true, t.get(0).isCheck());
        assertEquals(false, t.get(1).isCheck());
        assertEquals(true, t.get(2).isCheck());
    }

    @Test
    public void pkgListKeepsRawAnswerAndEachSectionsAds() {
        String answer = "{\"pkginfo\":{\"section\":[{\"ad\":[{\"pkg_target\":\"a.b\"},{}]},{}]}}";
        DataNTPkgAgList d = (DataNTPkgAgList) process(new ParserPkgAgList(), answer);
        assertEquals(CONNECTION.NETWORK_SUCCESS, code);
        // package_info keeps the whole answer text unchanged, besides the parsed sections.
        assertEquals(answer, d.getPackage_info());
        assertEquals(2, d.getListSection().get(0).getListAD().size());
        // A section without an ad key gets an empty list, not null.
        assertEquals(0, d.getListSection().get(1).getListAD().size());
    }

    @Test
    public void sspReadsBgColorOnlyForAttrOne() {
        ParserSSP parser = new ParserSSP();
        DataNTSSP d = (DataNTSSP) process(parser, "{\"error_code\":\"0\",\"ad_pd_attr\":\"1\",\"bg_color\":\"#fff\"}");
        assertEquals(CONNECTION.NETWORK_SUCCESS, code);
        assertEquals("#fff", d.getBg_color());
        // The same parser again, now with ad_pd_attr 2: img_path is read, and bg_color comes out
        // "" though the answer carries one.
        d = (DataNTSSP) process(parser, "{\"error_code\":\"0\",\"ad_pd_attr\":\"2\",\"img_path\":\"p\",\"bg_color\":\"#000\"}");
        assertEquals("p", d.getImg_path());
        assertEquals("", d.getBg_color());
    }

    @Test
    public void noStreamIsServerFailAndNoParserCodeError() {
        process(new ParserBanner(), null);
        assertEquals(CONNECTION.SERVER_FAIL, code);
        // With no parser set, even a valid answer gives CODE_ERROR.
        process(null, "{}");
        assertEquals(CONNECTION.CODE_ERROR, code);
    }
}
