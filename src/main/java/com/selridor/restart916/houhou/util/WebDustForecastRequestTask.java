/*
 * Fetches a JSON chart of fine-dust readings for sixteen regions on a background thread, then on
 * the main thread picks the reading for the region given to the constructor and turns it into a
 * Korean grade label. The grade, or null on failure, goes to the listener. The region, grade and
 * current time are stored through ConfigManager only when a grade was found and a listener is set.
 * The listener must be set before execute(), because onPostExecute reads it.
 */
package com.selridor.restart916.houhou.util;

import android.os.AsyncTask;

import com.selridor.restart916.houhou.ConfigKey;
import com.selridor.restart916.houhou.ConfigManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WebDustForecastRequestTask extends AsyncTask {
    private static final String TAG = WebDustForecastRequestTask.class.getSimpleName();

    /**
     * Selects one of the keys AREA_1 to AREA_16 in the chart.
     */
    private int regionId = 0;
    private String resultDustCondition = null;
    private OnRequestFinishListener mOnRequestFinished;

    @Override
    protected Object doInBackground(Object[] objects) {
        // The parameters are passed on but not used, because the download URL is fixed.
        return downloadDustChart((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the main thread with the downloaded body, which is null if the download failed.
        parseDustChart((String) o);
    }

    public WebDustForecastRequestTask(int regionId) {
        this.regionId = regionId;
    }

    /**
     * Returns the raw response body text, or null when the call throws an IOException.
     */
    protected String downloadDustChart(String... params) {
        String chartData = null;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url("http://www.airkorea.or.kr/web/pollution/getSidoChart?period=1&itemCode=10007")
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            ResponseBody responseBody = response.body();
            chartData = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return chartData;
    }

    protected void parseDustChart(String chartData) {
        super.onPostExecute(chartData);

        // A failed download ends here, without calling the listener at all.
        if (chartData == null) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(chartData);

            // Only the first element of the "charts" array is read.
            JSONObject results = obj.getJSONArray("charts").getJSONObject(0);

            Map<Integer, Integer> dustHashMap = new HashMap<>();

            // i runs from 1 to 16, which builds the keys AREA_1 through AREA_16.
            for (int i = 1; i < 17; i++) {
                String areaLabel = "AREA_" + i;
                String value = results.getString(areaLabel).trim();

                // getString turns a JSON null into the text "null". That case counts as 0, which
                // grades as 좋음.
                if (value.equals("null")) {
                    value = "0";
                }

                int dustValue = Integer.parseInt(value);

                dustHashMap.put(i, dustValue);
            }

            // For example, regionId 3 with AREA_3 = "40" maps to 40, which gives "나쁨".
            resultDustCondition = getDustInfo(dustHashMap.get(regionId));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        if (resultDustCondition != null) {
            if (mOnRequestFinished != null) {
                mOnRequestFinished.setDustData(resultDustCondition);
                // These three keys are what WebDustForecastRequester reads to decide whether it
                // can reuse this result.
                ConfigManager.instance().putConfig(ConfigKey.WEB_DUST_REGION_KEY.getKeyValue(), String.valueOf(regionId));
                ConfigManager.instance().putConfig(ConfigKey.WEB_DUST_DATA_KEY.getKeyValue(), resultDustCondition);
                ConfigManager.instance().putConfig(ConfigKey.WEB_DUST_TIME_KEY.getKeyValue(), String.valueOf(System.currentTimeMillis()));
            }
        } else {
            if (mOnRequestFinished != null) {
                mOnRequestFinished.setDustData(null);
            }
        }
    }

    public void setRequestFinishListener(OnRequestFinishListener onRequestFinished) {
        this.mOnRequestFinished = onRequestFinished;
    }

    // 좋음 0~15, 보통 16~35, 나쁨 36~75, 매우 나쁨 76~
    private String getDustInfo(int dustValue) {
        // All bounds are inclusive. 15 gives 좋음, 16 and 35 give 보통, 75 gives 나쁨, and 76 or more
        // gives 매우나쁨. Negative values fall into the first branch.
        if (dustValue <= 15) {
            return "좋음";
        } else if (16 <= dustValue && dustValue <= 35) {
            return "보통";
        } else if (36 <= dustValue && dustValue <= 75) {
            return "나쁨";
        } else if (76 <= dustValue) {
            return "매우나쁨";
        } else {
            return "좋음";
        }
    }

    /**
     * Receives the grade label, or null when parsing produced no grade.
     */
    public interface OnRequestFinishListener {
        void setDustData(String dustInfo);
    }
}
