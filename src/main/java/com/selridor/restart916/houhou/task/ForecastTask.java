/*
 * Loads one of three kinds of forecast for the listener: a grid observation (JSON), a multi-slot
 * forecast (JSON) or a food-poisoning index (XML). `run` first tries the string cached through
 * `LocalStorageParam` and otherwise fetches the URL asynchronously with OkHttp. Either way the raw
 * string is posted to `handler`, which picks a parser by `type`. The parser stores its result in
 * `grib`, `rain` or `foodPoisonValue`, and `onPostExecute` hands that result to the listener. Web
 * responses that parse successfully are written back to the cache.
 */
package com.selridor.restart916.houhou.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selridor.restart916.houhou.MainCharWeatherData;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ForecastTask {

    private static final String TAG = ForecastTask.class.getSimpleName();

    /**
     * Request state is held in fields, so an instance serves one request at a time. Calling
     * `execute` again while a response is still pending changes the `type` that response is parsed
     * as.
     */
    private int type;
    private MyTaskParams taskParams;

    // 요청 종류
    public static final int FORECAST_GRIB = 7;
    public static final int FORECAST_FOR_RAIN = 8;
    public static final int FOOD_POISON = 9;

    private ForecastGrib grib;
    private ForecastForRain rain;
    private boolean forecastCheck = false;
    private String foodPoisonValue="";
    private String uri;

    private OnForecastFinishListener mOnForecastFinished;
    /**
     * The no-argument `Handler` binds to the Looper of the thread that constructs this object, so
     * that thread must have one. OkHttp's background callbacks reach the listener only through
     * this hop, so the listener always runs on the constructing thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int mode = msg.what;
            String responseString = (String) msg.obj;

            if(responseString == null && mOnForecastFinished == null)
            {
                Log.e(TAG, "run responseString is null" + uri );
                onPostExecute(false);
                return;
            }
            // Only a web failure produces a null string here, because `onFailure` posts a null
            // `obj`. The user then sees an alert and nothing is delivered.
            if (responseString == null) {
                Log.e(TAG, "Critical! : result is NULL!");

                if(mOnForecastFinished != null) {
                    mOnForecastFinished.showAlert("네트워크 상태가 불안정해요 :(","미안해");
                }

                onPostExecute(false);
                return;
            }

            if (type == FORECAST_GRIB) {
                forecastCheck = parseItem_FORECAST_GRIB(responseString);
            } else if(type == FORECAST_FOR_RAIN) {
                forecastCheck = parseItem_FORECAST_FOR_RAIN(responseString);
            } else if(type == FOOD_POISON) {
                forecastCheck = parseItem_FOOD_POISON(responseString);
            }

            // The save is skipped when parsing fails, so an error page or an empty result never
            // overwrites a good cached copy. Cached data (`what` 0) is never re-saved.
            if (forecastCheck) {
                // 웹에서 받은 응답만 로컬 저장소에 저장
                if (mode == 1)
                {
                    if(taskParams.localStorageParam != null) {
                        taskParams.localStorageParam.save(responseString,taskParams.time);
                    }

                    if(taskParams.extra != null)
                    {
                    }
                }
            } else {
                forecastCheck = false;
            }
            Log.d(TAG, "getValue by web : " + uri);
            onPostExecute(forecastCheck);
        }
    };

    public ForecastTask() {
    }

    /**
     * Returns at once even when cached data exists. The result always arrives later through a
     * handler message, never within this call.
     */
    public void execute(MyTaskParams taskParams)
    {
        run(taskParams);
    }

    private void run(MyTaskParams taskParams) {

        // The `MyTaskParams` fields read here are `requestType`, `localStorageParam` (optional,
        // may be null), `url`, `time` and `extra`.
        this.taskParams = taskParams;
        type = this.taskParams.requestType;

        LocalStorageParam localStorage = this.taskParams.localStorageParam;

        if(localStorage != null)
        {
            String localData = localStorage.load();

            // Any non-null cached string skips the network entirely, however old it is;
            // `LocalStorageParam.save` ignores the time it is given.
            if(localData != null)
            {
                Log.d(TAG, "getValue by localStorage : " + localStorage.storageKey );
                if (type == FORECAST_GRIB) {
                    forecastCheck = parseItem_FORECAST_GRIB(localData);
                } else if(type == FORECAST_FOR_RAIN) {
                    forecastCheck = parseItem_FORECAST_FOR_RAIN(localData);
                } else if(type == FOOD_POISON) {
                    forecastCheck = parseItem_FOOD_POISON(localData);
                }
                // what 0: 로컬 저장소 | 1: 웹 응답
                handler.sendMessage(Message.obtain(handler, 0, localData));
                return;
            }
        }

        uri = this.taskParams.url;
        // A new client is built for every request. `enqueue` runs the call on OkHttp's own
        // threads.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(uri).build();

        Call call = client.newCall(request);

        call.enqueue(new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            handler.sendMessage(Message.obtain(handler, 1, null));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read whatever the HTTP status is. A non-success body goes to the parser,
            // and parsing decides whether anything is delivered or cached.
            String responseString = response.body().string();
            handler.sendMessage(Message.obtain(handler, 1, responseString));
        }
        });
    }

    /**
     * Runs only on the handler thread. Each parser returns true only when the listener is set, so
     * the listener is non-null whenever the result is true.
     */
    private void onPostExecute(Boolean result) {
        if (result == false) {
            return;
        }
        if (type == FORECAST_GRIB) {
            mOnForecastFinished.setCurrTimeInfo(grib.getData());
        } else if(type == FORECAST_FOR_RAIN) {

            // The near-now slots are delivered before the full slot list.
            mOnForecastFinished.setCurrMoreInfo(rain.getThreeDatas());
            mOnForecastFinished.setForecastInfos(rain.getDatas());
        } else if(type == FOOD_POISON) {
            mOnForecastFinished.setFoodPoisonData(foodPoisonValue);
        }
    }

    /**
     * Holds the single current-observation record built by `parseItem_FORECAST_GRIB`.
     */
    class ForecastGrib {
        private MainCharWeatherData data;

        public MainCharWeatherData getData() {
            return data;
        }

        public void setData(MainCharWeatherData data) {
            this.data = data;
        }
    }

    /**
     * `datas` holds every complete forecast slot. `threeDatas` is the subset whose slot time falls
     * within 1.5 hours either side of now.
     */
    class ForecastForRain {
        public ArrayList<MainCharWeatherData> datas;
        public ArrayList<MainCharWeatherData> threeDatas;

        public ArrayList<MainCharWeatherData> getDatas() {
            return datas;
        }

        public void setDatas(ArrayList<MainCharWeatherData> datas) {
            this.datas = datas;
        }

        public ArrayList<MainCharWeatherData> getThreeDatas() {
            return threeDatas;
        }

        public void setThreeDatas(ArrayList<MainCharWeatherData> threeDatas) {
            this.threeDatas = threeDatas;
        }
    }

    /**
     * Groups the items by slot key (`fcstDate` + `fcstTime`) into a map from category to value.
     * Only slots that carry all nine tracked categories become `MainCharWeatherData`. `rain` is
     * replaced only on success, so an earlier result survives a failed parse.
     */
    private boolean parseItem_FORECAST_FOR_RAIN(String responseText) {

        Map<String, Map<String, String>> data = new HashMap<>();
        String baseDate = "";
        String baseTime = "";
        try {
            JSONObject jObject = new JSONObject(responseText);
            JSONObject response = jObject.getJSONObject("response");
            Object body = response.get("body");
            if(body == null)
            {
                Log.e(TAG, "parseItem_FORECAST_FOR_RAIN return : body is null");
                return false;
            }
            JSONObject bodyObj = response.getJSONObject("body");
            Object items = bodyObj.get("items");
            // An `items` value that is an empty string rather than an object means there are no
            // records. This is checked before `getJSONObject` would throw on it.
            if(items.equals(""))
            {
                Log.e(TAG, "parseItem_FORECAST_FOR_RAIN return : items is null");
                return false;
            }
            JSONObject itemsObj = bodyObj.getJSONObject("items");
            JSONArray item = itemsObj.getJSONArray("item");

            for (int i = 0; i < item.length(); i++) {
                JSONObject m = item.getJSONObject(i);

                // `baseDate` and `baseTime` are read from the first item only and applied to every
                // slot.
                if(i == 0)
                {
                    baseDate = m.getString("baseDate");
                    baseTime = m.getString("baseTime");
                    Log.d(TAG, baseDate + baseTime + " : count : " + String.valueOf(item.length()));
                }

                String category = m.getString("category");
                String fcstDate = m.getString("fcstDate");
                String fcstTime = m.getString("fcstTime");

                if (fcstDate.trim().isEmpty()) {
                    continue;

                }
                // The key must match the pattern `yyyyMMddHHmm` used below. A key that does not
                // parse still goes into `datas` but is left out of `threeDatas`.
                String key = fcstDate + fcstTime;

                Map<String, String> valuedata = data.get(key);

                if (valuedata == null) {
                    valuedata = new HashMap<>();
                    data.put(key, valuedata);
                }

                // Items in any other category are ignored. A repeated category for the same slot
                // keeps the last value.
                if (category.equals("T3H")) {
                    valuedata.put(category, m.getString("fcstValue"));
                }
                if (category.equals("POP")) {
                    valuedata.put(category, m.getString("fcstValue"));
                }
                if (category.equals("SKY")) {
                    valuedata.put(category, m.getString("fcstValue"));
                }
                if (category.equals("PTY")) {
                    valuedata.put(category, m.getString("fcstValue"));
                }
                if (category.equals("REH")) {
                    valuedata.put(category, m.getString("fcstValue"));
                }
                if (category.equals("WSD")) {
                    valuedata.put(category, m.getString("fcstValue"));
                }
                if (category.equals("R06")) {
                    valuedata.put(category, m.getString("fcstValue"));
                }
                if (category.equals("TMX")) {
                    valuedata.put(category, m.getString("fcstValue"));
                }
                if (category.equals("TMN")) {
                    valuedata.put(category, m.getString("fcstValue"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        ArrayList<MainCharWeatherData> datas = new ArrayList<>();
        ArrayList<MainCharWeatherData> threeDatas = new ArrayList<>();

        // `HashMap` iteration order is not chronological, so the order of slots in `datas` and
        // `threeDatas` is unspecified.
        Iterator<Map.Entry<String, Map<String, String>>> itr = data.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, Map<String, String>> entry = itr.next();
            String mapkey = entry.getKey();
            Map<String, String> valuedata = entry.getValue();

            if (valuedata.get("T3H") == null ||
                    valuedata.get("POP") == null ||
                    valuedata.get("SKY") == null ||
                    valuedata.get("PTY") == null ||
                    valuedata.get("REH") == null ||
                    valuedata.get("WSD") == null ||
                    valuedata.get("R06") == null ||
                    valuedata.get("TMX") == null ||
                    valuedata.get("TMN") == null
                    ) {
                continue;
            }

            // In both parsers WSD is passed before REH, which is the reverse of the category
            // checks above.
            MainCharWeatherData gribData = new MainCharWeatherData(
                    baseDate + baseTime,
                    mapkey,
                    valuedata.get("T3H"),
                    valuedata.get("POP"),
                    valuedata.get("SKY"),
                    valuedata.get("PTY"),
                    valuedata.get("WSD"),
                    valuedata.get("REH"),
                    valuedata.get("R06"),
                    valuedata.get("TMX"),
                    valuedata.get("TMN")
                    );

            if(mOnForecastFinished != null) {
                datas.add(gribData);
            }

            try {
                // Parses in the device's default time zone, so the slot key is read as local time.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
                Date currData = dateFormat.parse(mapkey);

                // Positive when the slot lies ahead of now. Worked example: `window` is 10,800,000
                // ms, so the bound is ±5,400,000. A slot 1 hour ahead (3,600,000) is kept, one 2
                // hours ahead (7,200,000) is not, and one exactly 1.5 hours ahead is kept, because
                // the upper bound is inclusive.
                long targetMillis = currData.getTime() - new Date().getTime();
                float window = (1000 * 60 * 60 * 3);

                // 현재 시각 기준 앞뒤 1.5시간 안의 예보
                if((-window * 0.5 < targetMillis) && (targetMillis <= window * 0.5)){

                    if(mOnForecastFinished != null) {
                        threeDatas.add(gribData);
                        Log.e(TAG, "setCurrMoreInfo : " + mapkey + " : " + gribData.toString());
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Fails when no slot had all nine categories, even if the JSON parsed cleanly.
        if(mOnForecastFinished == null || datas.size() == 0) {
            return false;
        }
        rain = new ForecastForRain();
        rain.setDatas(datas);
        rain.setThreeDatas(threeDatas);

        return true;
    }

    /**
     * Builds one current-observation record. Every item overwrites its category's value and
     * `dateTime`, so the last item in the array wins. A category that is absent stays an empty
     * string rather than failing the parse.
     */
    private boolean parseItem_FORECAST_GRIB(String responseText) {

        Map<String, String> params = new HashMap<>();
        String baseDate;
        String baseTime;
        String dateTime = "";
        String byKVO_T1H= "";
        String byKVO_SKY= "";
        String byKVO_PTY= "";
        String byKVO_REH= "";
        String byKVO_WSD= "";
        String byKVO_RN1= "";
        String byKVO_LGT= "";


        try {
            JSONObject jObject = new JSONObject(responseText);
            JSONObject response = jObject.getJSONObject("response");
            Object body = response.get("body");
            if(body == null)
            {
                Log.e(TAG, "return : body is null");
                return false;
            }
            JSONObject bodyObj = response.getJSONObject("body");
            Object items = bodyObj.get("items");
            if(items.equals(""))
            {
                Log.e(TAG, "return : items is null");
                return false;
            }
            JSONObject itemsObj = bodyObj.getJSONObject("items");
            JSONArray item = itemsObj.getJSONArray("item");

            for (int i = 0; i < item.length(); i++) {
                JSONObject m = item.getJSONObject(i);

                baseDate = m.getString("baseDate");
                baseTime = m.getString("baseTime");
                dateTime = baseDate + baseTime;

                String category = m.getString("category");

                if (category.equals("T1H")) {
                    byKVO_T1H = m.getString("obsrValue");
                }
                if (category.equals("SKY")) {
                    byKVO_SKY = m.getString("obsrValue");
                }
                if (category.equals("PTY")) {
                    byKVO_PTY = m.getString("obsrValue");
                }
                if (category.equals("REH")) {
                    byKVO_REH = m.getString("obsrValue");
                }
                if (category.equals("WSD")) {
                    byKVO_WSD = m.getString("obsrValue");
                }
                if (category.equals("RN1")) {
                    byKVO_RN1 = m.getString("obsrValue");
                }
                if (category.equals("LGT")) {
                    byKVO_LGT = m.getString("obsrValue");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // The observation time fills both time arguments. Values an observation does not carry are
        // passed as empty strings or "0".
        MainCharWeatherData data = new MainCharWeatherData(
                dateTime,
                dateTime,
                byKVO_T1H,
                "",
                byKVO_SKY,
                byKVO_PTY,
                byKVO_WSD,
                byKVO_REH,
                "",
                "0",
                "0",
                byKVO_RN1,
                byKVO_LGT
        );

        // The record is built but thrown away when no listener is set, and `grib` keeps its
        // previous value.
        if(mOnForecastFinished == null) {
            return false;
        }

        grib = new ForecastGrib();
        grib.setData(data);

        Log.e(TAG, "setCurrTimeInfo : " + dateTime + " " + data.t3h);
        return true;
    }

    /**
     * Takes the text inside <today> and removes the spaces. If there are several <today> elements,
     * the last one wins. Returns false on a parse error; otherwise true whenever the listener is
     * set, and uses "0" when nothing was found.
     */
    private boolean parseItem_FOOD_POISON(String responseText) {

        // A local variable shadows the field, so the field changes only after a successful parse
        // with a listener set.
        String foodPoisonValue = "";

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(responseText));
            int eventType = xpp.getEventType();

            String key = "";
            // The flag is raised by either `IndexModel` or `today`, but text is taken only when
            // the current tag name is `today`.
            Boolean isInItemTag = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        key = xpp.getName(); //테그 이름 얻어오기
                        if (key.equals("IndexModel"))
                            isInItemTag = true;
                        if (key.equals("today"))
                            isInItemTag = true;
                        break;
                    case XmlPullParser.TEXT:
                        if(isInItemTag == true && key.equals("today"))
                        {
                            foodPoisonValue = xpp.getText();

                            foodPoisonValue=foodPoisonValue.replace(" ","");

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        key = xpp.getName();
                        if (key.equals("item"))
                            break;
                        // After `</today>`, `key` still reads "today". Clearing the flag stops the
                        // whitespace text that follows the closing tag from overwriting the
                        // captured value.
                        if (key.equals("today"))
                            isInItemTag = false;
                        break;
                }
                eventType = xpp.next();
            }

        } catch (
                XmlPullParserException e)

        {
            e.printStackTrace();
            return false;
        } catch (
                IOException e)

        {
            e.printStackTrace();
            return false;
        }

        if(mOnForecastFinished == null) {
            return false;
        }
        if(foodPoisonValue.equals(""))
        {
            foodPoisonValue = "0";
        }
        this.foodPoisonValue = foodPoisonValue;

        return true;
    }

    /**
     * Must be called before `execute`: the cached path parses inside `run`, and every parser
     * returns false without a listener.
     */
    public void setForecastFinishListener(OnForecastFinishListener onForecastFinished) {
        mOnForecastFinished = onForecastFinished;
    }

    /**
     * Every callback runs on the thread that constructed the `ForecastTask`.
     */
    public interface OnForecastFinishListener {
        void setCurrTimeInfo(MainCharWeatherData currWeatherInfo);

        void setCurrMoreInfo(ArrayList<MainCharWeatherData> currMoreInfo);

        void setForecastInfos(ArrayList<MainCharWeatherData> forecastInfo);

        void showAlert(String message, String buttonText);

        void setFoodPoisonData(String mForecastFoodPoisonData);
    }

}
