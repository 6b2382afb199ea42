package kr.co.cyviro.insight.lib.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.cyviro.insight.CyviRoCore;
import kr.co.cyviro.insight.lib.config.BSConfig;
import kr.co.cyviro.insight.lib.postback.CyviroPostback;
import kr.co.cyviro.insight.lib.util.BSMap;

/**
 * Builds the document each transaction sends. It carries the session data as of the last
 * update(), and _ltvt, the time of the previous transaction (0 before the first).
 */
public class DocumentManager {

    private static DocumentManager _manager = null;

    private final Context context;
    private final BSSession session;
    private final SharedPreferences prefs;
    private JSONObject sessionData = new JSONObject();

    private DocumentManager(Context context, BSSession session) {
        this.context = context.getApplicationContext();
        this.session = session;
        prefs = context.getSharedPreferences("CyviroDocument", Context.MODE_PRIVATE);
    }

    public static DocumentManager getInstance(Context context, BSSession session) {
        if (_manager == null) {
            _manager = new DocumentManager(context, session);
        }
        return _manager;
    }

    public long getLtvt() {
        return prefs.getLong("ltvt", 0);
    }

    public void update(Profiler profiler) {
        sessionData = profiler.toJson();
    }

    /**
     * The document of one page. The postback referrer goes out once: it is dropped after this.
     */
    public JSONObject build(BSConfig config, BSMap page) throws JSONException {
        CyviroPostback postback = CyviroPostback.getInstance(context);
        JSONObject doc = new JSONObject();
        doc.put("pfno", config.getPfno());
        doc.put("deviceId", config.getUuid());
        doc.put("sid", session.getSessionId());
        doc.put("_ltvt", getLtvt());
        doc.put("sdkVersion", CyviRoCore.SDK_VERSION);
        doc.put("session", sessionData);
        doc.put("page", page.toJson());
        doc.put("postback", postback.getPostbackJosn());
        postback.removePostbackReferrer();
        prefs.edit().putLong("ltvt", System.currentTimeMillis()).apply();
        return doc;
    }
}
