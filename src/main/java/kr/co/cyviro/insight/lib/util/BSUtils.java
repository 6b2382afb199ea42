package kr.co.cyviro.insight.lib.util;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BSUtils {

    /**
     * Splits a query string ("a=1&b=2", as an install referrer or a link's query) into a mutable
     * map of decoded names and values.
     */
    public static Map<String, String> parseReferrer(String referrer) {
        Map<String, String> map = new HashMap<String, String>();
        if (referrer == null) {
            return map;
        }
        try {
            for (String pair : referrer.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (Exception e) {
            BSDebugger.log("DEBUG_CYVIRO_UTILS", "parseReferrer : " + e);
        }
        return map;
    }

    /**
     * The value of one parameter of the url's query (after the last "?"), or null.
     */
    public static String getParameter(String url, String name) {
        if (url == null) {
            return null;
        }
        return parseReferrer(url.substring(url.lastIndexOf('?') + 1)).get(name);
    }
}
