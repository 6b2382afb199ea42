/*
 * Caches a mosquito value and level, fetched from a fixed server URL, in a process-wide singleton.
 * When both strings are non-empty, request answers from memory before it returns. Otherwise it
 * fetches, stores both fields and then calls the listener. dataClear nulls both fields so the next
 * request fetches again.
 */
package com.selridor.restart916.houhou.data;

import android.text.TextUtils;
import android.util.Log;

import com.selridor.restart916.houhou.util.SimpleOkHttpClient;

import org.json.JSONObject;

/**
 * 서울시 모기 데이터를 관리
 */

public class MosquitoDataManager {

    private static final String TAG = MosquitoDataManager.class.getSimpleName();
    private static MosquitoDataManager singleton = new MosquitoDataManager();
    public static MosquitoDataManager getInstance() {
        return singleton;
    }

    private String msqValue = null;
    private String msqLevel = null;

    public interface OnMsqFinishListener {
        public void onFinish(String value, String level);
    }

    public void request(final OnMsqFinishListener listener) {
        if (isDataReady()) {
            listener.onFinish(msqValue, msqLevel);
        } else{
            String finalURL = "https://api.weather-app.example/SeoulMosquito/getData";

            Log.d(TAG, "onGettingAddress: " + finalURL);

            new SimpleOkHttpClient().request(finalURL,
                    new SimpleOkHttpClient.OnOkHttpListener() {
                        @Override
                        public void onFinish(JSONObject jsonObject) {
                            // Missing keys fall back to "1", so a reply lacking either key still
                            // leaves the cache ready. An explicit empty string keeps it unready.
                            msqValue = jsonObject.optString("value", "1");
                            msqLevel = jsonObject.optString("level", "1");
                            listener.onFinish(msqValue, msqLevel);
                        }

                        // On timeout neither field changes and the listener is not called.
                        @Override
                        public void onTimeOut() {

                        }
                    });
        }
    }

    public void dataClear() {
        msqValue = null;
        msqLevel = null;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a single empty field forces a new fetch of
     * both values.
     */
    private boolean isDataReady() {
        boolean ready = true;

        if (TextUtils.isEmpty(msqValue)) {
            ready = false;
        }

        if (TextUtils.isEmpty(msqLevel)) {
            ready = false;
        }

        return ready;
    }
}
