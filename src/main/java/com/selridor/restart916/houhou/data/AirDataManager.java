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
 * 미세먼지 데이터를 관리
 * - 이 싱글톤 객체는 미세먼지(현재) + 예보 값을 갖고있다.
 * - 일단 한번 값을 다 얻었다면 그때부터는 저장된 값을 바로 돌려준다.
 * - 값은 메모리에만 있으므로 앱이 킬 되면 초기화!
 */
public class AirDataManager {

    private static final String TAG = AirDataManager.class.getSimpleName();

    // 실시간 미세먼지 값
    private String realValue = null;

    // 실시간 미세먼지 단어
    private String realWordValue = null;

    // 예보 미세먼지 값
    private String forecastValue = null;

    // 싱글톤
    private static AirDataManager sInstance = new AirDataManager();

    public static AirDataManager getInstance() {
        return sInstance;
    }

    /**
     * Once all three fields are non-empty, cached values go back at once with no network call.
     * Otherwise the listener fires only after the address lookup and the HTTP response, and never
     * on timeout. Calls made before the first response each start their own fetch.
     */
    public void request(final OnDustDataFinishListener listener) {
        if (isDataReady()) {
            listener.realTimePm10(realValue, realWordValue);
            listener.forecastPm10(forecastValue);
        } else {
            FusedLocationClient.getInstance().getAddressString(3, new GetAddressListener() {
                @Override
                public void onGettingAddress(String address) {
                    LatLng latLng = FusedLocationClient.getInstance().getLatLng();
                    double lat = latLng.latitude;
                    double lng = latLng.longitude;
                    // Coordinates travel as URL-safe Base64 with no padding or line breaks so each
                    // fits in one path segment; e.g. latitude 37.5 becomes "37.5" and then
                    // "MzcuNQ".
                    String latStr = Base64.encodeToString(String.valueOf(lat).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    String lngStr = Base64.encodeToString(String.valueOf(lng).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    String finalURL = "https://api.weather-app.example/v3/DustDataManager/getPm10/" + latStr + "/" + lngStr + "/" + address;
                    Log.d(TAG, "onGettingAddress: " + finalURL);
                    new SimpleOkHttpClient().request(finalURL,
                            new SimpleOkHttpClient.OnOkHttpListener() {
                                @Override
                                public void onFinish(JSONObject jsonObject) {
                                    // Missing keys fall back to non-empty defaults, so any parsed
                                    // response marks the cache ready unless the server sends empty
                                    // strings.
                                    String realPmValue = jsonObject.optString("realTime_pm10Value", "0");
                                    String realPmWord = jsonObject.optString("realTime_pm10Word", "-");
                                    String forecastPmValue = jsonObject.optString("forecast_pm10Value", "좋음");
                                    // The realtime value is numeric text; the default "0"
                                    // becomes 좋음.
                                    realValue = realTimeDataToString(realPmValue);
                                    // replaceAll takes a regex, but "<br>" has no metacharacters,
                                    // so it matches literally.
                                    realWordValue = realPmWord.replaceAll("<br>", "\n");
                                    forecastValue = forecastPmValue;
                                    listener.realTimePm10(realValue, realWordValue);
                                    listener.forecastPm10(forecastValue);
                                }

                                @Override
                                public void onTimeOut() {

                                }
                            });
                }
            });
        }
    }

    /**
     * Maps a PM10 number to a grade: up to 30 좋음, 31–80 보통, 81–150 나쁨, 151 and above 매우나쁨; e.g.
     * "95" gives 나쁨. Negative numbers land in 좋음. A decimal counts by its whole part, and text
     * that is no number (a placeholder such as "-") gives 좋음, as the missing value "0" does.
     */
    private String realTimeDataToString(String realValue) {
        String result = "좋음";
        int intValue;
        try {
            intValue = (int) Double.parseDouble(realValue);
        } catch (NumberFormatException e) {
            return result;
        }

        if (intValue <= 30) {
            result = "좋음";
        } else if (31 <= intValue && intValue <= 80) {
            result = "보통";
        } else if (81 <= intValue && intValue <= 150) {
            result = "나쁨";
        } else if (151 <= intValue) {
            result = "매우나쁨";
        }

        return result;
    }

    /**
     * Empties the cache so the next request fetches again.
     */
    public void dataClear() {
        realValue = null;
        realWordValue = null;
        forecastValue = null;
    }

    /**
     * Ready only when all three values are non-empty; one missing field forces a full refetch.
     */
    private boolean isDataReady() {
        boolean ready = true;

        if (TextUtils.isEmpty(realValue)) {
            ready = false;
        }

        if (TextUtils.isEmpty(realWordValue)) {
            ready = false;
        }

        if (TextUtils.isEmpty(forecastValue)) {
            ready = false;
        }
        return ready;
    }

    public interface OnDustDataFinishListener {
        public void realTimePm10(String real, String realWord);

        public void forecastPm10(String forecast);
    }
}
