/*
 * Fetches an animation type string from a fixed server URL and keeps it in memory in a
 * process-wide singleton. Later request calls answer from that value, before request returns, with
 * no network call. isDataReady treats a null or empty animType as not loaded, and dataClear resets
 * it so the next request fetches again.
 */
package com.selridor.restart916.houhou.data;

import android.text.TextUtils;
import android.util.Log;

import com.selridor.restart916.houhou.util.SimpleOkHttpClient;

import org.json.JSONObject;

/**
 * 애니메이션 타입 데이터를 관리한다.
 */

public class HouAnimDataManager {

    private static final String TAG = HouAnimDataManager.class.getSimpleName();
    private static HouAnimDataManager singleton = new HouAnimDataManager();

    public static HouAnimDataManager getInstance() {
        return singleton;
    }

    public interface OnAnimFinishListener {
        public void onFinish(String anim_type);
    }

    private String animType = null;

    public void request(final OnAnimFinishListener listener) {
        if (isDataReady()) {
            listener.onFinish(animType);
        } else {

            String getAnimDataURL = "https://api.weather-app.example/CustomAnimation/getData";

            Log.d(TAG, "request: " + getAnimDataURL);

            new SimpleOkHttpClient().request(getAnimDataURL, new SimpleOkHttpClient.OnOkHttpListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    // A missing anim_type key falls back to "0", which is non-empty, so the cache
                    // counts as ready afterwards. An explicit empty string keeps it unready, so
                    // the next request fetches again.
                    animType = jsonObject.optString("anim_type", "0");
                    listener.onFinish(animType);
                }

                // On timeout animType is left unchanged and the listener is not called for this
                // request.
                @Override
                public void onTimeOut() {

                }
            });
        }
    }

    public void dataClear() {
        animType = null;
    }

    private boolean isDataReady() {
        boolean ready = true;

        if (TextUtils.isEmpty(animType)) {
            ready = false;
        }

        return ready;
    }
}
