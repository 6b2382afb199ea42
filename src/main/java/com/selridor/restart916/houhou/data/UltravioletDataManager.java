/*
 * Loads today's and tomorrow's UV values plus an ozone value for the device's current position and
 * keeps them in a process-wide singleton. When all three strings are non-empty, request answers
 * from memory before it returns. Otherwise it waits for FusedLocationClient's address callback,
 * reads the current LatLng and puts both coordinates, Base64-encoded, into the URL path. It then
 * fetches, stores all three values and calls the listener. dataClear empties the cache so the next
 * request repeats the location lookup.
 */
package com.selridor.restart916.houhou.data;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.selridor.restart916.houhou.Fragment.GetAddressListener;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.SimpleOkHttpClient;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

/**
 * 현재 위치에 따른 자외선(오늘, 내일) 및 오존 데이터를 관리함.
 */

public class UltravioletDataManager {

    private static final String TAG = UltravioletDataManager.class.getSimpleName();
    private static UltravioletDataManager singleton = new UltravioletDataManager();
    public static UltravioletDataManager getInstance() {
        return singleton;
    }

    private String uvToday = null;
    private String uvTomorrow = null;
    private String o3Value = null;

    public interface OnUvFinishListener {
        public void onFinish(String today, String tomorrow, String o3Value);
    }

    public void request(final OnUvFinishListener listener) {
        if (isDataReady()) {
            listener.onFinish(uvToday, uvTomorrow, o3Value);
        } else {
            FusedLocationClient.getInstance().getAddressString(3, new GetAddressListener() {
                @Override
                public void onGettingAddress(String address) {
                    // The position is read only once the address callback has fired, not when
                    // request is called.
                    LatLng latLng = FusedLocationClient.getInstance().getLatLng();
                    double lat = latLng.latitude;
                    double lng = latLng.longitude;
                    // The coordinate's decimal text, such as "37.5", is encoded with URL_SAFE,
                    // NO_WRAP and NO_PADDING. The result therefore has no '+', '/', '=' or line
                    // breaks and fits in one path segment.
                    String latStr = Base64.encodeToString(String.valueOf(lat).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    String lngStr = Base64.encodeToString(String.valueOf(lng).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    String finalURL = "https://api.weather-app.example/v3/Ultraviolet/getUVwithO3/" + latStr + "/" + lngStr;

                    Log.d(TAG, "onGettingAddress: " + finalURL);

                    new SimpleOkHttpClient().request(finalURL,
                            new SimpleOkHttpClient.OnOkHttpListener() {
                                @Override
                                public void onFinish(JSONObject jsonObject) {
                                    // Missing keys fall back to "1", "1" and "0". All three are
                                    // non-empty, so after any reply without explicit empty strings
                                    // the cache stays ready until dataClear.
                                    uvToday = jsonObject.optString("uv_today", "1");
                                    uvTomorrow = jsonObject.optString("uv_tomorrow", "1");
                                    o3Value = jsonObject.optString("o3_value", "0");
                                    listener.onFinish(uvToday, uvTomorrow, o3Value);
                                }

                                // On timeout the cache is unchanged and the listener is not
                                // called.
                                @Override
                                public void onTimeOut() {

                                }
                            });
                }
            });

        }
    }

    public void dataClear() {
        uvToday = null;
        uvTomorrow = null;
        o3Value = null;
    }

    /**
     * If any one of the three is empty, the next request does a full location lookup and refetches
     * all three.
     */
    private boolean isDataReady() {
        boolean ready = true;

        if (TextUtils.isEmpty(uvToday)) {
            ready = false;
        }

        if (TextUtils.isEmpty(uvTomorrow)) {
            ready = false;
        }

        if (TextUtils.isEmpty(o3Value)) {
            ready = false;
        }

        return ready;
    }
}
