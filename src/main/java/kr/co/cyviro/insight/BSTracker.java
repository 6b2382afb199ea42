package kr.co.cyviro.insight;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import kr.co.cyviro.insight.lib.config.BSConfig;
import kr.co.cyviro.insight.lib.postback.CyviroPostback;
import kr.co.cyviro.insight.lib.squareup.tape.FileObjectQueue;
import kr.co.cyviro.insight.lib.squareup.tape.ObjectQueue;
import kr.co.cyviro.insight.lib.squareup.tape.SerializedConverter;
import kr.co.cyviro.insight.lib.squareup.tape.Task;
import kr.co.cyviro.insight.lib.squareup.tape.TaskInjector;
import kr.co.cyviro.insight.lib.squareup.tape.TaskQueue;
import kr.co.cyviro.insight.lib.tracker.BSSession;
import kr.co.cyviro.insight.lib.tracker.DocumentManager;
import kr.co.cyviro.insight.lib.tracker.Profiler;
import kr.co.cyviro.insight.lib.tracker.ReferrerSender;
import kr.co.cyviro.insight.lib.util.BSDebugger;
import kr.co.cyviro.insight.lib.util.BSMap;
import kr.co.cyviro.insight.lib.util.BSUtils;
import kr.co.cyviro.insight.lib.util.Connectivity;
import kr.co.cyviro.insight.lib.util.SessionForWise;
import kr.co.cyviro.push.HttpMethod;

/**
 * The engine behind CyviRoCore and WebTracker. Pages are kept by id, each with its BSMap; a
 * transaction is the document of the current page, queued in a file (so one made offline waits)
 * and posted to the server that BSConfig names.
 */
public class BSTracker {

    private static BSTracker _tracker = null;

    private Context context;
    private boolean flagInit = false;
    private final Map<String, String> initData = new HashMap<String, String>();
    private final Map<String, BSMap> pages = new HashMap<String, BSMap>();
    private BSMap currentPage = null;
    private Map<String, Object> lastestSessionReferrer = null;
    private TaskQueue<TransactionTask> queue;

    public static BSTracker getInstance() {
        if (_tracker == null) {
            _tracker = new BSTracker();
        }
        return _tracker;
    }

    public boolean getFlagInit() {
        return flagInit;
    }

    /** The Facebook app id of the manifest (com.facebook.sdk.ApplicationId), or null. */
    public String getFacebookIdMeta() {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("com.facebook.sdk.ApplicationId");
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the context only; init (or initStart and initEnd) starts the tracker. */
    public void initAtApplication(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Forgets the pages and opens the transaction queue of this context. */
    public BSTracker initStart(Context context) {
        this.context = context.getApplicationContext();
        flagInit = false;
        pages.clear();
        currentPage = null;
        try {
            final BSConfig config = BSConfig.getInstance(this.context);
            queue = new TaskQueue<TransactionTask>(
                    new FileObjectQueue<TransactionTask>(new File(this.context.getFilesDir(), "cyviro_transactions"), new SerializedConverter<TransactionTask>()),
                    new TaskInjector<TransactionTask>() {
                        @Override
                        public void injectMembers(TransactionTask task) {
                            task.url = config.getTrkUrl();
                        }
                    });
        } catch (Exception e) {
            BSDebugger.log("DEBUG_CYVIRO_INIT", "queue : " + e);
        }
        return this;
    }

    /** The app's push project and key, kept as session data at initEnd. */
    public BSTracker initPushSet(String project, String pushKey) {
        putInitData("pushProject", project);
        putInitData("pushKey", pushKey);
        return this;
    }

    public void putInitData(String key, String value) {
        initData.put(key, value);
    }

    /**
     * Applies the init data and the session data of CyviRoCore.initSessionData, starts a new
     * SessionForWise and reads the referrer of the intent given to initWithIntent.
     */
    public void initEnd() {
        Profiler profiler = Profiler.getInstance(context);
        for (Map.Entry<String, String> entry : initData.entrySet()) {
            profiler.putSessionData(entry.getKey(), entry.getValue());
        }
        SessionForWise.getInstance().init();
        SessionForWise.getInstance().applySessionData(context);
        updateDocument();
        flagInit = true;
        if (CyviRoCore._initIntent != null) {
            checkReferrer(CyviRoCore._initIntent);
        }
    }

    public void checkIntent(Intent intent) {
        checkReferrer(intent);
    }

    public void checkReferrer() {
        if (CyviRoCore._initIntent != null) {
            checkReferrer(CyviRoCore._initIntent);
        }
    }

    /** A link that opened the app: its query is the session referrer, its postback is kept. */
    public void checkReferrer(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null) {
            CyviroPostback.getInstance(context).parseUrl(uri.toString());
            putReferrer(uri.getEncodedQuery());
        }
    }

    /** The Play install referrer broadcast: kept as the session referrer and saved on the server. */
    public void broadcastInstall(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            putReferrer(referrer);
            if (CyviRoCore.FLAG_REFERRER_SENDER_STATUS) {
                ReferrerSender.getInstance().saveReferrerToServer(context, referrer, "install");
            }
        }
    }

    /** A notification that opened the app: its string extras are the session referrer. */
    public void analysisNotification(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Uri.Builder query = new Uri.Builder();
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    query.appendQueryParameter(key, extras.getString(key));
                }
            }
            putReferrer(query.build().getEncodedQuery());
        }
    }

    /** Hands the extras of a notification's intent on to the intent that is started. */
    public void injectExtra(Intent original, Intent copy) {
        copy.putExtras(original);
    }

    public Map<String, Object> getLastestSessionReferrer() {
        return lastestSessionReferrer;
    }

    private void putReferrer(String query) {
        if (query != null) {
            lastestSessionReferrer = new HashMap<String, Object>(BSUtils.parseReferrer(query));
            getCurrentPageMap().putSessionReferrer(query);
        }
    }

    public String getCurrentPagePath() {
        return currentPage == null ? "" : currentPage.getPageId();
    }

    /** An object's page is named by its class (an Activity, a Fragment, ...). */
    public BSMap startPage(Object object) {
        return startPage(object.getClass().getName());
    }

    public BSMap startPage(String pageId) {
        currentPage = builder(pageId);
        return currentPage;
    }

    public void endPage(Object object) {
        endPage(object.getClass().getName());
    }

    public void endPage(String pageId) {
        if (pages.remove(pageId) == currentPage) {
            currentPage = null;
        }
    }

    public BSMap builder(Object object) {
        return builder(object.getClass().getName());
    }

    /** The page's map, made when first asked for; it does not become the current page. */
    public BSMap builder(String pageId) {
        BSMap page = pages.get(pageId);
        if (page == null) {
            page = new BSMap(pageId);
            pages.put(pageId, page);
        }
        return page;
    }

    /** Before any startPage, data goes to a page with an empty id. */
    public BSMap getCurrentPageMap() {
        return currentPage != null ? currentPage : startPage("");
    }

    public BSMap getCurrentPageMapById(String pageId) {
        return builder(pageId);
    }

    public void putSessionData(String key, String value) {
        Profiler.getInstance(context).putSessionData(key, value);
    }

    public String getSessionStringData(String key) {
        return Profiler.getInstance(context).getSessionData(key);
    }

    /** The session data as it is now goes with the following transactions. */
    public void updateDocument() {
        document().update(Profiler.getInstance(context));
    }

    private DocumentManager document() {
        return DocumentManager.getInstance(context, BSSession.getInstance(context, BSConfig.getInstance(context)));
    }

    /**
     * Queues the document of the current page; with now, the queue is sent at once (in the
     * background, while the device is online). False before init.
     */
    public boolean sendTransaction(boolean now) {
        if (!flagInit || queue == null) {
            return false;
        }
        try {
            queue.add(new TransactionTask(document().build(BSConfig.getInstance(context), getCurrentPageMap()).toString()));
        } catch (Exception e) {
            BSDebugger.log("DEBUG_CYVIRO_SEND", "sendTransaction : " + e);
            return false;
        }
        if (now) {
            final TaskQueue<TransactionTask> pending = queue;
            // AsyncTask's default executor is serial, so two sends never post the same task.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    TransactionTask task;
                    while (Connectivity.isConnected(context) && (task = pending.peek()) != null) {
                        int size = pending.size();
                        task.execute(pending);
                        if (pending.size() == size) {
                            break;
                        }
                    }
                }
            });
        }
        return true;
    }

    /** An event of the app on the current page, sent at once; time is the event's own time value. */
    public void setInternalEvent(String eventName, int time) {
        getCurrentPageMap().putPageData("ievt", eventName).putPageData("ievtTm", time);
        sendTransaction(true);
    }

    public void extensionOfSessionTime(long hourTime) {
        BSSession.getInstance(context, BSConfig.getInstance(context)).extend(hourTime);
    }

    /** Lets the page's script call CyviRoCore through the default bridge name. */
    public void setWebView(WebView webView) {
        injectStarted(webView, "CyviRoFrameDefault");
    }

    /** At onPageStarted: the bridge, under the given name, for the page that loads. */
    public void injectStarted(WebView webView, String bridgeName) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(CyviRoCore.getTracker(), bridgeName);
    }

    /** At a redirect: the page being left ends. */
    public void injectRedirect(WebView webView, String bridgeName) {
        endPage(String.valueOf(webView.getUrl()));
    }

    /** At onPageFinished: the loaded URL becomes the current page. */
    public void injectFinished(WebView webView, String bridgeName) {
        startPage(String.valueOf(webView.getUrl()));
    }

    /** One queued document; it leaves the queue once the server took it (HTTP 200). */
    static class TransactionTask implements Task<ObjectQueue<TransactionTask>> {
        private final String document;
        transient String url;

        TransactionTask(String document) {
            this.document = document;
        }

        @Override
        public void execute(ObjectQueue<TransactionTask> queue) {
            try {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestMethod(HttpMethod.POST.toString());
                con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                con.setDoOutput(true);
                OutputStream out = con.getOutputStream();
                out.write(document.getBytes("UTF-8"));
                out.close();
                int code = con.getResponseCode();
                con.disconnect();
                if (code == HttpURLConnection.HTTP_OK) {
                    queue.remove();
                }
            } catch (Exception e) {
                BSDebugger.log("DEBUG_CYVIRO_SEND", "send : " + e);
            }
        }
    }
}
