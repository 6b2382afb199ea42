/*
 * Holds a push card message and type, loaded from a fixed server URL into a process-wide
 * singleton. When both strings are non-empty, request returns the cached pair at once. Otherwise
 * it fetches the pair, stores it and passes it to the listener. dataClear forces the next request
 * to fetch again.
 */
package com.selridor.restart916.houhou.data;

import android.text.TextUtils;
import android.util.Log;

import com.selridor.restart916.houhou.util.SimpleOkHttpClient;

import org.json.JSONObject;

/**
 * 푸시카드 데이터를 관리!
 */

public class PushCardDataManager {

    private static final String TAG = PushCardDataManager.class.getSimpleName();
    private static PushCardDataManager singleton = new PushCardDataManager();

    public static PushCardDataManager getInstance() {
        return singleton;
    }

    public interface OnPushCardFinishListener {
        public void onFinish(String msg, String type);
    }

    private String pushMsg = null;
    private String pushType = null;

    public void request(final OnPushCardFinishListener listener) {
        if (isDataReady()) {
            listener.onFinish(pushMsg, pushType);
        } else {
            String pushCardURL = "https://api.weather-app.example/CardPush/getData";

            Log.d(TAG, "request: " + pushCardURL);

            new SimpleOkHttpClient().request(pushCardURL, new SimpleOkHttpClient.OnOkHttpListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    // Missing keys fall back to "-" for the message and "0" for the type. Both are
                    // non-empty, so the cache counts as ready afterwards.
                    pushMsg = jsonObject.optString("msg", "-");
                    pushType = jsonObject.optString("type", "0");
                    // Every literal <br> becomes a newline before caching, so "a<br>b" becomes
                    // "a\nb". The cached pair and a fresh reply therefore look the same to the
                    // listener.
                    pushMsg = pushMsg.replace("<br>", "\n");
                    listener.onFinish(pushMsg, pushType);
                }

                // On timeout nothing is stored and the listener is not called.
                @Override
                public void onTimeOut() {

                }
            });
        }
    }

    public void dataClear() {
        pushMsg = null;
        pushType = null;
    }

    private boolean isDataReady() {
        boolean ready = true;

        if (TextUtils.isEmpty(pushMsg)) {
            ready = false;
        }

        if (TextUtils.isEmpty(pushType)) {
            ready = false;
        }

        return ready;
    }

}
