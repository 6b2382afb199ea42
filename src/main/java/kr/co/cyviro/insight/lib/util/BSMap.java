/*
 * Collects one page's goal, page and revenue entries in three JSON objects, plus a session
 * referrer. Every entry is written through the private put helper. toJson nests them under pageId,
 * goal, page, revenue and referrer, and DocumentManager.build places that object under "page" in a
 * transaction's document.
 */
package kr.co.cyviro.insight.lib.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of one page: goal, page and revenue data and the session referrer. Each put returns
 * the map, so calls can be chained; arrays are kept as JSON arrays and a null value removes the
 * key.
 */
public class BSMap {

    private final String pageId;
    private final JSONObject goalData = new JSONObject();
    private final JSONObject pageData = new JSONObject();
    private final JSONObject revenueData = new JSONObject();
    private String sessionReferrer = null;

    public BSMap(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public boolean containsGoalData(String key) {
        return goalData.has(key);
    }

    public BSMap putGoalData(String key, Object value) {
        return put(goalData, key, value);
    }

    public BSMap putGoalDataArray(String key, String[] values) {
        return put(goalData, key, values);
    }

    public boolean containsPageData(String key) {
        return pageData.has(key);
    }

    public BSMap putPageData(String key, Object value) {
        return put(pageData, key, value);
    }

    public Object getPageData(String key) {
        return pageData.opt(key);
    }

    public String getPageDataString(String key) {
        // opt gives null for a missing key, so the result is null then; any other value is turned
        // into text, so a stored 3 comes back as "3".
        Object value = pageData.opt(key);
        return value == null ? null : String.valueOf(value);
    }

    public boolean containsRevenueData(String key) {
        return revenueData.has(key);
    }

    public BSMap putRevenueData(String key, Object value) {
        return put(revenueData, key, value);
    }

    /** Takes a String[] or an int[]. */
    public BSMap putRevenueDataArray(String key, Object values) {
        return put(revenueData, key, values);
    }

    public BSMap putSessionReferrer(String referrer) {
        sessionReferrer = referrer;
        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pageId", pageId);
        json.put("goal", goalData);
        json.put("page", pageData);
        json.put("revenue", revenueData);
        // JSONObject.put with a null value drops the key, so without putSessionReferrer the output
        // has no referrer entry at all.
        json.put("referrer", sessionReferrer);
        return json;
    }

    private BSMap put(JSONObject data, String key, Object value) {
        try {
            // Only arrays go through JSONObject.wrap, which turns a String[] or int[] into a
            // JSONArray; any other value, null included, goes to put as it is.
            data.put(key, value != null && value.getClass().isArray() ? JSONObject.wrap(value) : value);
        } catch (JSONException e) {
            // A value put rejects, such as a NaN or infinite double, is only logged; the key keeps
            // its earlier value and the chain goes on.
            BSDebugger.log("DEBUG_CYVIRO_MAP", key + " : " + e.getMessage());
        }
        return this;
    }
}
