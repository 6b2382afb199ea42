/*
 * Stands in for the ad server of com.brilavik (its base URL is in no file of the tree; the example asks
 * http://ad.brilavik.example/). Each path answers in the format one parser reads (banner, interstitial, end,
 * init info, movie/VAST, package list, SSP), computed from the request's ad and device parameters (i_product_attr,
 * d_app_id, d_w, d_h, d_orientation, i_video_w, i_video_h) against a small list of placeholder ads, whose images
 * are served here too.
 */
package stubs.server;

import static stubs.server.StandInServer.Response.json;
import static stubs.server.StandInServer.route;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.server.StandInServer.Request;

public final class BrilavikRoutes {
    public static final String HOST = "ad.brilavik.example";
    private static final String BASE = "http://" + HOST;
    private static final int BANNER = 0, BOX = 1, FULL = 2;
    /** Placeholder ads: width, height, kind (a banner, a box for the end (exit) dialog, a full screen). */
    private static final int[][] ADS = {{320, 50, BANNER}, {320, 100, BANNER}, {728, 90, BANNER}, {300, 250, BOX},
            {250, 250, BOX}, {320, 480, FULL}, {480, 320, FULL}, {720, 1280, FULL}, {1280, 720, FULL}};
    /** Video renditions: width, height, bitrate. */
    private static final int[][] VIDEOS = {{640, 360, 800}, {1280, 720, 2000}, {360, 640, 800}, {720, 1280, 2000}};
    /** Apps that the package-targeted ads are about. */
    private static final String[] PACKAGES = {"com.example.game", "com.example.shop", "com.example.news"};

    public static void install() {
        route(HOST, "/banner", r -> json(adsinfo(r, fits(r, BANNER), true)));
        route(HOST, "/interstitial", r -> json(adsinfo(r, fullScreen(r), false)));
        route(HOST, "/end", r -> json(adsinfo(r, fits(r, BOX), false)));
        route(HOST, "/init", r -> json(initInfo(r)));
        route(HOST, "/vast", r -> json(vast(r)));
        route(HOST, "/pkg", r -> json(pkgInfo(r).toString()));
        route(HOST, "/ssp", r -> json(ssp(r)));
        route(HOST, "/img/", StandInServer::image);
    }

    private static int num(Request r, String name, int otherwise) {
        String v = r.param(name);
        return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v);
    }

    private static String param(Request r, String name) {
        String v = r.param(name);
        return v == null ? "" : v;
    }

    /** Indexes of the ads of a kind that fit the screen, widest first. */
    private static List<Integer> fits(Request r, int kind) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < ADS.length; i++) {
            if (ADS[i][2] == kind && ADS[i][0] <= num(r, "d_w", 320) && ADS[i][1] <= num(r, "d_h", 480)) list.add(i);
        }
        list.sort((a, b) -> ADS[b][0] - ADS[a][0]);
        return list;
    }

    /** The full-screen ad of the device's orientation (1 portrait, 2 landscape) nearest to the screen's size. */
    private static List<Integer> fullScreen(Request r) {
        boolean land = "2".equals(r.param("d_orientation"));
        int best = -1;
        for (int i = 0; i < ADS.length; i++) {
            if (ADS[i][2] == FULL && (ADS[i][0] > ADS[i][1]) == land && (best < 0 || Math.abs(ADS[i][0] - num(r, "d_w", 320))
                    < Math.abs(ADS[best][0] - num(r, "d_w", 320)))) best = i;
        }
        return List.of(best);
    }

    /** The request's number among those of its app on this path, for request_id. */
    private static String requestId(Request r) {
        return param(r, "d_app_id") + "-" + r.path.substring(1) + "-" + StandInServer.received(HOST, r.path).stream()
                .filter(q -> param(q, "d_app_id").equals(param(r, "d_app_id"))).count();
    }

    private static JSONObject ad(int i, String requestId) throws JSONException {
        String no = String.valueOf(1001 + i), track = "?ad_no=" + no + "&request_id=" + requestId;
        return new JSONObject().put("cmp_no", String.valueOf(10 + i / 3)).put("ad_group_no", String.valueOf(100 + i))
                .put("ad_no", no).put("img_path", BASE + "/img/").put("img_name", no + ".png").put("click_option", "1")
                .put("click_action_type", "1").put("landing_url", "http://links.example/brilavik/" + no)
                .put("bg_color", i % 2 == 0 ? "#ffffff" : "#000000").put("width", String.valueOf(ADS[i][0]))
                .put("height", String.valueOf(ADS[i][1]))
                .put("end_datetime", LocalDateTime.now().plusDays(30).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")))
                .put("impression_api", BASE + "/track/imp" + track).put("click_api", BASE + "/track/click" + track)
                .put("click_tracking_api", "").put("html", "");
    }

    private static String adsinfo(Request r, List<Integer> ads, boolean banner) throws JSONException {
        String id = requestId(r);
        JSONObject o = new JSONObject().put("version", "1").put("error_code", ads.isEmpty() ? "1" : "0")
                .put("request_id", id).put("ad_type", "1").put("use_ssp", ads.isEmpty() ? "1" : "0")
                .put("product_type", "4".equals(r.param("i_product_attr")) ? "2" : "1")
                .put("product_attr", param(r, "i_product_attr")).put("product", param(r, "i_product"))
                .put("ad_count", String.valueOf(ads.size()));
        if (banner) o.put("rotatetime", "30");
        JSONArray list = new JSONArray();
        for (int i : ads) list.put(ad(i, id));
        return new JSONObject().put("adsinfo", o.put("ad", list)).toString();
    }

    /** Package targeting is on when some section targets apps other than the asking one. */
    private static String initInfo(Request r) throws JSONException {
        String list = pkgInfo(r).toString();
        return new JSONObject().put("init_info", new JSONObject().put("version", param(r, "d_sdk_v"))
                .put("pkg_target_use", list.contains("\"pkg_target\":\"1\"") ? "1" : "0")
                .put("pkg_target_info_ver", String.valueOf(list.hashCode() & 0xffff)).put("pkg_target_period", "86400")
                .put("conf_period", "3600").put("ab_interval", "10")).toString();
    }

    /** One section per ad area for the app; each ad targets the placeholder apps other than the asking one. */
    private static JSONObject pkgInfo(Request r) throws JSONException {
        String app = param(r, "d_app_id");
        String publisher = String.valueOf(Math.abs(app.hashCode() % 1000));
        JSONArray sections = new JSONArray();
        for (int s = 1; s <= 3; s++) {
            JSONArray ads = new JSONArray();
            for (String p : PACKAGES) {
                if (p.equals(app)) continue;
                ads.put(new JSONObject().put("ad_group_no", String.valueOf(100 * s + ads.length()))
                        .put("pkg_target", "1").put("pkg_target_list", p).put("pkg_filter", "1").put("pkg_filter_list", app));
            }
            sections.put(new JSONObject().put("publisher_no", publisher).put("media_no", publisher + "0" + s)
                    .put("section_no", String.valueOf(s)).put("ad_count", String.valueOf(ads.length())).put("ad", ads));
        }
        return new JSONObject().put("pkginfo", new JSONObject().put("version", "1").put("error_code", "0")
                .put("section_count", String.valueOf(sections.length())).put("section", sections));
    }

    /** The rendition of the player's orientation nearest to its size, with the quartile events of a 15 s ad. */
    private static String vast(Request r) throws JSONException {
        int w = num(r, "i_video_w", 640), h = num(r, "i_video_h", 360), best = -1;
        for (int i = 0; i < VIDEOS.length; i++) {
            if ((VIDEOS[i][0] >= VIDEOS[i][1]) == (w >= h) && (best < 0 || Math.abs(VIDEOS[i][0] - w) < Math.abs(VIDEOS[best][0] - w))) best = i;
        }
        String id = requestId(r), no = String.valueOf(2001 + best);
        JSONArray tracking = new JSONArray();
        String[][] events = {{"start", "00:00:00"}, {"firstQuartile", "00:00:04"}, {"midpoint", "00:00:08"},
                {"thirdQuartile", "00:00:11"}, {"complete", "00:00:15"}, {"skip", "00:00:05"}};
        for (String[] e : events) {
            tracking.put(new JSONObject().put("event", e[0]).put("offset", e[1])
                    .put("event_traking", BASE + "/track/" + e[0] + "?ad_no=" + no + "&request_id=" + id));
        }
        JSONObject linear = new JSONObject().put("skipoffset", "00:00:05").put("duration", "00:00:15")
                .put("trackingevents", new JSONObject().put("tracking", tracking))
                .put("videoclicks", new JSONObject().put("clickthrough", "http://links.example/brilavik/" + no)
                        .put("clicktracking", BASE + "/track/click?ad_no=" + no + "&request_id=" + id).put("offset", ""))
                .put("mediafiles", new JSONObject().put("mediafile", new JSONObject().put("delivery", "progressive")
                        .put("type", "video/mp4").put("width", String.valueOf(VIDEOS[best][0]))
                        .put("height", String.valueOf(VIDEOS[best][1])).put("bitrate", String.valueOf(VIDEOS[best][2]))
                        .put("mediafile_src", BASE + "/video/" + no + ".mp4")));
        JSONObject inline = new JSONObject().put("adsystem", new JSONObject().put("version", "3.0"))
                .put("adtitle", "placeholder video " + no).put("extensions", new JSONObject().put("requestid", id))
                .put("error", BASE + "/track/error?ad_no=" + no).put("impression", BASE + "/track/imp?ad_no=" + no + "&request_id=" + id)
                .put("creatives", new JSONObject().put("creative", new JSONObject().put("id", no).put("sequence", "1").put("linear", linear)));
        return new JSONObject().put("vast", new JSONObject().put("version", "3.0").put("ad",
                new JSONArray().put(new JSONObject().put("id", no).put("sequence", "1").put("inline", inline)))).toString();
    }

    /** The widest banner that fits, flat; error_code 1 (no ad) when none fits the screen. */
    private static String ssp(Request r) throws JSONException {
        List<Integer> ads = fits(r, BANNER);
        JSONObject o = new JSONObject().put("version", "1").put("error_code", ads.isEmpty() ? "1" : "0");
        if (ads.isEmpty()) return o.toString();
        JSONObject ad = ad(ads.get(0), requestId(r));
        String img = BASE + "/img/" + ad.getString("img_name");
        return o.put("ad_pd_attr", param(r, "i_product_attr")).put("code_type", "1").put("img_path", img)
                .put("landing_url", ad.getString("landing_url")).put("width", ad.getString("width"))
                .put("height", ad.getString("height")).put("ssp_imp", ad.getString("impression_api"))
                .put("dsp_imp", "").put("ssp_click", ad.getString("click_api")).put("dsp_click", "")
                .put("html", "<a href=\"" + ad.getString("landing_url") + "\"><img src=\"" + img + "\"></a>")
                .put("adm", "").put("bg_color", ad.getString("bg_color")).toString();
    }
}
