/*
 * Fetches current, three-hour and weekly weather data from a remote service for the device
 * position and hands parsed results to a single listener. initData asks FusedLocationClient for a
 * position, encodes latitude and longitude as URL-safe Base64, sends the device ID and position to
 * a location-update endpoint whose JSON reply sets OneSignal tags, then starts three data
 * requests, the weekly one only after an address lookup returns. requestData runs each call on
 * OkHttp's background thread and posts the raw body to handler with a what code of 1, 2 or 3, and
 * handleMessage picks the matching parse method, which builds the data objects and calls the
 * listener. That listener must be set through setWebDataFinishListener before replies arrive,
 * because the parsers call it without a null check.
 */
package com.selridor.restart916.houhou;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.selridor.restart916.houhou.Fragment.GetAddressListener;
import com.selridor.restart916.houhou.data.HouMapUserDataManager;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.google.android.gms.maps.model.LatLng;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCharData {
    private static final String TAG = WebCharData.class.getSimpleName();
    /**
     * Created eagerly at class load; handler is built during this initialisation and binds to the
     * current thread's Looper, so the class must first be loaded on a thread that has one, usually
     * the main thread.
     */
    private static WebCharData ourInstance = new WebCharData();
    private OnWebDataFinishListener mOnWebDataFinishListener;

    /**
     * Each base gets the encoded latitude and longitude appended as two path segments.
     */
    private String webDataURL = "https://api.forecast.example/v3/RealTimeWeather/getData";
    private String webThreeHourDataURL = "https://api.forecast.example/v3/ThreeHourWeatherForcast/getData";
    private String webWeekDataURL = "https://api.forecast.example/v3/LongTermWeatherData/getData";

    public static WebCharData getInstance() {
        return ourInstance;
    }

    public void initData(Context context) {

            FusedLocationClient.getInstance().getLatLngInBackgound(new FusedLocationClient.OnGettingLatLngCallback() {
                @Override
                public void onResult(LatLng latLng) {

                    // The Android ID serves as the device key in the location-update path.
                    String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    Log.d(TAG, "uuid : " + uuid);
                    String realTimeURL = "";
                    double latitude = latLng.latitude;
                    double longitude = latLng.longitude;

                    // Each coordinate is turned into its decimal text, e.g. 37.5 becomes "37.5",
                    // then into URL-safe Base64 without padding or line breaks, so the value fits
                    // in one path segment.
                    String latitudeEncode = Base64.encodeToString(String.valueOf(latitude).getBytes(), Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);
                    String longitudeEncode = Base64.encodeToString(String.valueOf(longitude).getBytes(), Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);

                    //도시값을 설정한다.
                    //서버에 uuid와 위치를 업로드한다.
                    final int commitSwitcher = HouMapUserDataManager.getServerCommitSwitch();
                    // The path carries the switch value read before it is possibly turned off, so
                    // the server sees ON on the first call after the switch is set.
                    final String url = "https://api.forecast.example/v3/AwsPushController/updateUserLocationArn/" + uuid+"/"+latitudeEncode+"/"+longitudeEncode+"/"+ commitSwitcher;
                    // Switching to OFF right after reading means ON is sent only once; the flag
                    // changes before the request goes out, so a failed request does not restore
                    // it.
                    if(commitSwitcher == HouMapUserDataManager.LOCATION_COMMIT_ON) {
                        HouMapUserDataManager.setServerCommitSwitch(HouMapUserDataManager.LOCATION_COMMIT_OFF);
                    }


                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();

                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d(TAG,"okhttp fail");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {

                            // Runs on OkHttp's background thread; a missing state or city key
                            // throws JSONException before either sendTag call, so neither tag is
                            // sent.
                            String responseString = response.body().string();
                            try {
                                JSONObject jObject = new JSONObject(responseString);
                                if(jObject.equals("")) return;
                                String state = jObject.getString("state");
                                String city = jObject.getString("city");
                                OneSignal.sendTag("userDefaultStateCode", state);
                                OneSignal.sendTag("userDefaultCityCode", city);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    Log.d("WebCharData", "데이터 요청! /"+latitudeEncode+"/"+longitudeEncode);
                    // The real-time and three-hour requests run in parallel, and their replies may
                    // arrive in either order, each routed by its what code.
                    realTimeURL = webDataURL + "/"+latitudeEncode+"/"+longitudeEncode;
                    requestData(latitude, longitude, realTimeURL,1);

                    String threeHourURL = webThreeHourDataURL + "/"+latitudeEncode+"/"+longitudeEncode;
                    requestData(latitude, longitude, threeHourURL,2);

                    // The weekly request waits for the address callback, but its URL is built from
                    // the encoded coordinates alone.
                    FusedLocationClient.getInstance().getAddressString(3, new GetAddressListener() {
                        @Override
                        public void onGettingAddress(String city) {
                            final String weekURL = webWeekDataURL + "/"+latitudeEncode+"/"+longitudeEncode;
                            requestData(latitude, longitude, weekURL,3);
                        }
                    });

                }
            });



    }


    /**
     * Carries a response body and the coordinates it was requested for from the network thread to
     * the handler.
     */
    class MessageObject {
        public String responseString;
        public double latitude;
        public double longitude;
    }

    /**
     * The what argument selects the parser later: 1 is real-time, 2 is three-hour, 3 is weekly.
     */
    private void requestData(final double latitude, final double longitude, String url, final int what){

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        Log.d(TAG, "requestData: " + url);

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Failures post what 1 with a null obj, which handleMessage drops at its
                // null-object check, so no listener call happens on a network failure.
                handler.sendMessage(Message.obtain(handler, 1, null));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread, so only the text crosses to the
                // handler's thread.
                String responseString = response.body().string();

                MessageObject messageObject = new MessageObject();
                messageObject.latitude = latitude;
                messageObject.longitude = longitude;
                messageObject.responseString = responseString;

                handler.sendMessage(Message.obtain(handler, what, messageObject));
            }
        });
    }

    /**
     * Messages are handled on the Looper this handler was created with, so parsing and listener
     * callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg == null) {
                Log.e(TAG, "msg is null");
                return;
            }

            // requestData only ever posts a MessageObject or null as obj, so the cast holds for
            // its messages.
            MessageObject obj = (MessageObject)msg.obj;
            if(obj == null) {
                Log.e(TAG, "obj is null");
                return;
            }

            String responseString = obj.responseString;
            if(responseString == null) {
                Log.e(TAG, "responseString is null");
                return;
            }

            // Any other what value is ignored.
            if(msg.what == 1) {
                parseItem_WEB_DATA(responseString, obj.latitude, obj.longitude);
            }
            else if(msg.what == 2) {
                parseItem_WEB_THREE_HOUR_DATA(responseString, obj.latitude, obj.longitude);
            }
            else if(msg.what == 3) {
                parseItem_WEB_WEEK_DATA(responseString, obj.latitude, obj.longitude);
            }


        }
    };

    private void parseItem_WEB_WEEK_DATA(String jsonString, double latitude, double longitude) {



        try {
            JSONObject jObject = new JSONObject(jsonString);
            if(jObject.equals("")) return;


            ArrayList<WeekData> weekDataSet = new ArrayList<>();

            // Each top-level key is a date key whose object holds that day's fields; one missing
            // field throws and abandons the whole list.
            Iterator<String> iter = jObject.keys();
           while (iter.hasNext()){
                String key = iter.next();
                JSONObject weekObject = jObject.getJSONObject(key);
                String weather = weekObject.getString("weather");
                String highTemp = weekObject.getString("taMax");
                String lowTemp = weekObject.getString("taMin");
                String mainMsg = weekObject.getString("mainMsg");
                String subMsg = weekObject.getString("subMsg");
                weekDataSet.add(new WeekData(key, weather, highTemp,lowTemp, mainMsg,subMsg));
            }

            // JSON key order is not guaranteed, so entries are sorted by their date string; string
            // order matches numeric order only for equal-width values, e.g. "05" sorts before "12"
            // but "5" would sort after "12".
            Collections.sort(weekDataSet, new Comparator<WeekData>() {
                @Override
                public int compare(WeekData obj1, WeekData obj2) {
                    return obj1.date.compareTo(obj2.date);
                }
            });

            //웹차트데이타 GET!
            mOnWebDataFinishListener.setWeekDataFinish(weekDataSet);



        } catch (JSONException e) {
            Log.d(TAG,"parseItem_WEB_WEEK_DATA error : "+jsonString );
            e.printStackTrace();
        }

    }

    private void parseItem_WEB_THREE_HOUR_DATA(String jsonString, double latitude, double longitude) {

        try {
            JSONObject jObject = new JSONObject(jsonString);
            if(jObject.equals("")) return;

            // rain, daybyday and todayThreeHour must all be present; any missing object or field
            // throws and the listener is not called.
            JSONObject rainObject = jObject.getJSONObject("rain");
            //응답값을 파싱해서 모두 보내준다.
            String rainBubbleText = rainObject.getString("bubbleText");
            String rainPopCode = rainObject.getString("popCode");
            String rainMainImage = rainObject.getString("mainImage");
            String rainSubString = rainObject.getString("subString");


            JSONObject dayByDayObject = jObject.getJSONObject("daybyday");
            String dayByDayBubbleText = dayByDayObject.getString("bubbleText");
            String isShowMoreImage = dayByDayObject.getString("isShowMoreImage");
            String cloudCode = dayByDayObject.getString("cloudCode");
            String seasonTempString = dayByDayObject.getString("seasonTempString");
            String timeValue = dayByDayObject.getString("timeValue");
            String seasonString = dayByDayObject.getString("seasonString");
            String tempString = dayByDayObject.getString("tempString");
            String resultText = dayByDayObject.getString("resultText");


            JSONObject todayThreeHourObject = jObject.getJSONObject("todayThreeHour");
            // Keys are stored exactly as received, and HashMap keeps no order, so a reader needing
            // time order has to sort the keys.
            Map<String,TodayThreeHourData> todayThreeHourMap = new HashMap<>();
            Iterator<String> iter = todayThreeHourObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                JSONObject obj = todayThreeHourObject.getJSONObject(key);
                String icon = obj.getString("icon");
                String iconWord = obj.getString("iconWord");
                String temp = obj.getString("temp");
                String wsd = obj.getString("wind");
                String reh = obj.getString("reh");
                String dateWord = obj.getString("dateWord");
                todayThreeHourMap.put(key,new TodayThreeHourData(icon,iconWord, temp, wsd,reh,dateWord));
            }

            ThreeHourDataSet threeHourDataSet = new ThreeHourDataSet();
            // The inner sets are created through the outer instance because they are inner classes
            // of ThreeHourDataSet.
            threeHourDataSet.setTodayThreeHourDataSet(threeHourDataSet.new TodayThreeHourDataSet(todayThreeHourMap));
            threeHourDataSet.setRainDataSet(threeHourDataSet.new RainDataSet(rainBubbleText,rainPopCode,rainMainImage,rainSubString));
            threeHourDataSet.setDayByDayDataSet(threeHourDataSet.new DayByDayDataSet(dayByDayBubbleText,isShowMoreImage,cloudCode,seasonTempString,timeValue,seasonString,tempString,resultText));


            //웹차트데이타 GET!
            mOnWebDataFinishListener.setThreeHourDataFinish(threeHourDataSet);



        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    private void parseItem_WEB_DATA(String jsonString, double latitude, double longitude) {

        try {
            JSONObject jObject = new JSONObject(jsonString);
            if(jObject.equals("")) return;

            //응답값을 파싱해서 모두 보내준다.
            String feelTemp = jObject.getString("feelTemp");
            String reh = jObject.getString("reh");      //습도
            String wsd = jObject.getString("wsd");
            String topWord = jObject.getString("topWord");
            String bottomWord = jObject.getString("bottomWord");
            String mainImage = jObject.getString("mainImage");
            String gifURL = jObject.getString("mobileGifURL");
            String mainURL = jObject.getString("mainURL");
            // Base date and time are joined with no separator, e.g. "20" and "0300" give "200300".
            String dataLoadTime = jObject.getString("baseDate") + jObject.getString("baseTime");

            // Optional popup fields: a missing or JSON-null key becomes Java null instead of
            // throwing, unlike the required fields above.
            String clickType = !jObject.isNull("clickType") ? jObject.getString("clickType") : null;
            String clickPopupImage = !jObject.isNull("clickPopupImage") ? jObject.getString("clickPopupImage") : null;
            String clickPopupButton = !jObject.isNull("clickPopupButton") ? jObject.getString("clickPopupButton") : null;
            String clickPopupButtonActive = !jObject.isNull("clickPopupButtonActive") ? jObject.getString("clickPopupButtonActive") : null;
            String clickPopupMainLink = !jObject.isNull("clickPopupMainLink") ? jObject.getString("clickPopupMainLink") : null;
            String clickPopupButtonLink = !jObject.isNull("clickPopupButtonLink") ? jObject.getString("clickPopupButtonLink") : null;
            String clickPopupImageHeight = !jObject.isNull("clickPopupImageHeight") ? jObject.getString("clickPopupImageHeight") : null;
            String clickPopupButtonHeight = !jObject.isNull("clickPopupButtonHeight") ? jObject.getString("clickPopupButtonHeight") : null;

            // The bitmap slot is passed null here, and the coordinates are those of the request,
            // not values from the reply.
            WebCharDataSet webCharDataSet = new WebCharDataSet(feelTemp, reh, wsd, topWord, bottomWord, mainImage, gifURL, mainURL, null, dataLoadTime, latitude, longitude,clickType,clickPopupImage,clickPopupButton,clickPopupButtonActive,clickPopupMainLink,clickPopupButtonLink,clickPopupImageHeight,clickPopupButtonHeight);
            //웹차트데이타 GET!
            mOnWebDataFinishListener.setRealTimeDataFinish(webCharDataSet);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public interface OnWebDataFinishListener {
        void setRealTimeDataFinish(WebCharDataSet webCharDataSet);
        void setWeekDataFinish(ArrayList<WeekData> weekDataList);


        void setThreeHourDataFinish(ThreeHourDataSet threeHourDataSet);
    }

    /**
     * Replaces any earlier listener, so only one receives results at a time.
     */
    public void setWebDataFinishListener(OnWebDataFinishListener onWebDataFinishListener){
        mOnWebDataFinishListener = onWebDataFinishListener;

    }

}
