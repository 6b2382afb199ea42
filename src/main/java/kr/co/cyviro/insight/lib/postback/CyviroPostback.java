/*
 * Caches marketing parameters taken from a launch URL in the "postbackDB" store and hands them
 * back as JSON. parseUrl keeps the query text as the referrer when it contains "_wtpst". It saves
 * the postv value under the postm name with an expiry time, then purges expired entries.
 * getPostbackJosn copies every stored entry into a JSONObject, including the referrer and
 * current-method keys. Callers share one instance through getInstance, though the constructor is
 * public too.
 */
package kr.co.cyviro.insight.lib.postback;

import android.content.Context;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kr.co.cyviro.insight.lib.util.BSDebugger;
import kr.co.cyviro.insight.lib.util.BSUtils;
import kr.co.cyviro.insight.lib.util.TinyDB;

import org.json.JSONException;
import org.json.JSONObject;

public class CyviroPostback {

    public static final String REFERRER = "referrer";
    public static final String CURRENT_POSTBACK_METHOD = "postback";
    /**
     * Added to the current time in parseUrl, so a postback entry lives seven days from the last
     * time it was set.
     */
    public static final int MAX_EXPIRE_DAYS_FOR_POSTBACK = 7; // days

    /**
     * Created lazily on the first getInstance call; the Context passed on later calls is ignored.
     */
    private static CyviroPostback _postback = null;
    private TinyDB postbackDB = null;

    public static CyviroPostback getInstance(Context context) {
        if (_postback == null) {
            _postback = new CyviroPostback(context);
        }
        return _postback;
    }

    public CyviroPostback(Context context) {
        super();
        postbackDB = new TinyDB(context, "postbackDB");
        BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback init.");
    }

    // 캐시된 referrer 를 삭제한다.
    public void removePostbackReferrer() {
        try {
            // Removes only when a non-empty referrer is stored.
            if (postbackDB.getString(REFERRER) != null && postbackDB.getString(REFERRER).length() > 0) {
                postbackDB.remove(REFERRER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseUrl(String url) {

        try {
            int expireDays = MAX_EXPIRE_DAYS_FOR_POSTBACK;
            BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "URL : " + url + " / EXPIRE : " + expireDays);

            if (url != null && url.length() > 0) {
                String referrer;
                if (url.indexOf("?") >= 0) {
                    // Takes the text after the last '?', so "a?b?c" yields "c"; a URL without '?'
                    // is kept whole as the referrer.
                    referrer = url.substring(url.lastIndexOf("?") + 1, url.length());
                } else {
                    referrer = url;
                }

                // query string containing _wtpst is cached as referrer
                if (referrer.matches(".*(_wtpst).*")) {
                    postbackDB.putString(REFERRER, referrer);
                }
            }

            String postm = BSUtils.getParameter(url, "postm");
            String postv = BSUtils.getParameter(url, "postv");

            if (postm == null || postm.equals("") || postv == null || postv.equals("")) {
                BSDebugger.log("DEBUG_CYVIRO_POSTBACK","postm & postv is null.");
            } else {

                // The expiry is stored inside the value after a ';' so the purge loop below can
                // read it back. For example, postv "abc" becomes "abc;" followed by the epoch
                // millis seven days ahead.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, expireDays);
                long endDate = cal.getTimeInMillis();
                postv += ";" + endDate;

                postbackDB.putString(postm, postv);
                // Records the most recent method under a reserved key; that value has no expiry
                // suffix.
                postbackDB.putString(CURRENT_POSTBACK_METHOD, postm);

                BSDebugger.log("DEBUG_CYVIRO_POSTBACK","postm : " + postm + " / postv : " + postv);
            }

            // expire postbackDB items
            Calendar now = Calendar.getInstance(); // 현재 날짜
            // Runs on every call, even when the URL had no postm/postv, so stale entries are
            // dropped whenever a URL is parsed.
            Map<String, ?> map = postbackDB.getAll();
            Iterator<String> iterator = map.keySet().iterator();
            String key;
            String value;
            long time = 0;

            while(iterator.hasNext()) {
                key = iterator.next();
                value = (String)map.get(key);

                BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback key : " + key + " / " + value);

                // The referrer and current-method entries carry no ';' expiry, so they are skipped
                // and never expire here.
                if (key.equals(CURRENT_POSTBACK_METHOD) || key.equals(REFERRER)) {
                    continue;
                } else if (key != null && value != null) {
                    // The expiry is the number after the last ';', which lets postv itself contain
                    // semicolons.
                    time = Long.parseLong(value.substring(value.lastIndexOf(";") + 1,value.length()));
                    value = value.substring(0, value.lastIndexOf(";"));
                }

                // An entry is dropped once the current time passes its stored expiry.
                if (now.getTimeInMillis() > time) {
                    postbackDB.remove(key);
                    BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback.removePostbackItem : " + key);
                }
            }

            BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback.parseUrl : " + postbackDB.getAll().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values go into the JSON exactly as stored, so postback values still carry their ";millis"
     * suffix. A key that JSONObject rejects is skipped silently.
     */
    public JSONObject getPostbackJosn() {
        JSONObject obj = new JSONObject();
        if (postbackDB != null) {
            Map<String, ?> map = postbackDB.getAll();

            if (map != null && map.size() > 0) {
                Set<String> keys = map.keySet();
                Iterator<String> iter = keys.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        BSDebugger.log("DEBUG_CYVIRO_POSTBACK", "CyviroPostback.getPostbackJosn : key = " + key  + " / map.get(key) = " + map.get(key));
                        obj.put(key, map.get(key));
                    }
                    catch (JSONException e) {
                    }
                }
            }
        }
        return obj;
    }
}
