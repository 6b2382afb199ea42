/*
 * Holds one shared requester that looks up the device position, reports completion to registered
 * listeners, and also starts grid-based forecast queries. request() sets isLoading and a timestamp
 * key, asks FusedLocationClient for a position in the background, stores it in latlng, then
 * notifyOnRequestFinish clears isLoading and passes the key to every listener. requestMapWeather
 * converts a coordinate to grid values with MapCordConverter and hands a query to a RequestTask,
 * whose setMapCurrInfo and showAlert callbacks are fanned out to the same listener list. getRegId
 * maps a province name to a region id by substring match.
 */
package com.selridor.restart916.houhou;

import android.util.Log;

import com.selridor.restart916.houhou.task.MyTaskParams;
import com.selridor.restart916.houhou.task.RequestTask;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.google.android.gms.maps.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class WeatherServiceRequester {

    public static final String TAG = WeatherServiceRequester.class.getSimpleName();


    /**
     * Created eagerly when the class loads, and the private constructor leaves getInstance as the
     * only way to reach it, so isLoading, latlng and the listener list are shared by all callers.
     */
    private static WeatherServiceRequester singleton = new WeatherServiceRequester();
    public static WeatherServiceRequester getInstance(){
        return singleton;
    }
    private WeatherServiceRequester(){}

    /**
     * Read from string resources during class initialisation, so ApplicationClass must already
     * have a context by the first access to this class.
     */
    private static final String AuthKey =  ApplicationClass.getContext().getResources().getString (R.string.weatherServiceRequester_key);
    private String foodValue = "";

    /**
     * Stays null until the first location callback arrives.
     */
    public LatLng latlng = null;
    /**
     * Set to the current millisecond time at the start of each request and handed to listeners on
     * completion, so they can tell requests apart.
     */
    private String requestKey = "";

    public boolean isLoading = false;

    public interface OnFinishListener {
        void onRequestFinish(String key) throws ParseException ;
        void onRequestFinish(MainCharWeatherData item);

        void showAlert(String title, String msg);
    }
    private ArrayList<OnFinishListener> onFinishListeners = new ArrayList<>();

    /**
     * Bridges RequestTask callbacks to this class's listeners; only current-map data and alerts
     * are forwarded, and the other callbacks do nothing here.
     */
    RequestTask.OnRequestFinishListener requestFinishListener = new RequestTask.OnRequestFinishListener() {

        @Override
        public void setMapCurrInfo(MainCharWeatherData item) {
            for(OnFinishListener listener : onFinishListeners) {
                listener.onRequestFinish(item);
            }
        }

        @Override
        public void setForecastInfo(MainCharWeatherData item) {

        }

        @Override
        public void setTodayDatas(ArrayList<MainCharWeatherData> dataList) {

        }

        @Override
        public void setDiffYesterDay(int localValue) {

        }

        @Override
        public void setWeekIcons(ArrayList<WeekData> weekDataList, String date1, String date2) {

        }
        @Override
        public void showAlert(String title, String msg) {
            for(OnFinishListener listener : onFinishListeners) {
                listener.showAlert(title, msg);
            }
        }
    };

    private static final String WebForecaseURL = "http://www.kma.go.kr/wid/queryDFS.jsp";

    public Map<String, Map<String, String>> shortResultMap;


    public void requestMapWeather(LatLng KMALatLng) throws UnsupportedEncodingException {

        // Latitude and longitude become grid x and y values, and the query carries only these two
        // parameters.
        KoreaWeatherGrid gridVal = MapCordConverter.calculation(KMALatLng.latitude, KMALatLng.longitude);

        Calendar calender= Calendar.getInstance();
        calender.add(Calendar.DATE, -1);
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("http://www.kma.go.kr/wid/queryDFS.jsp?");
        strBuilder.append("gridx="+gridVal.gridX);
        strBuilder.append("&gridy="+gridVal.gridY);

        RequestTask task = new RequestTask();
        task.setRequestFinishListener(requestFinishListener);
        // The task receives requestFinishListener, so any setMapCurrInfo or showAlert it issues
        // reaches every entry in onFinishListeners.
        task.execute(new MyTaskParams(RequestTask.MAP_FORECAST, strBuilder.toString(), "", "", 0, null, null));
    }

    public void request(){
        // A second call while a lookup is pending returns at once, so only one lookup runs and
        // requestKey is not overwritten mid-request.
        if(isLoading) {
            return;
        }

        requestKey = String.valueOf(System.currentTimeMillis());
        isLoading = true;
        Log.d(TAG, "isLoading : " + isLoading);



        FusedLocationClient.getInstance().getLatLngInBackgound(new FusedLocationClient.OnGettingLatLngCallback() {
            @Override
            public void onResult(LatLng latLng) {

                try {
                    URLEncoder.encode(AuthKey,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // Returning here skips notifyOnRequestFinish, so isLoading stays true and
                    // later request() calls return early until clear() is called.
                    return;
                }
                double lat = latLng.latitude;
                double lng = latLng.longitude;
                // The position is published in the public field before listeners are notified, so
                // they can read it inside onRequestFinish.
                latlng = new LatLng(lat, lng);

                try {
                    notifyOnRequestFinish();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    public void addFinishListener(OnFinishListener onFinishListener) {
        // Duplicate registration is ignored, so each listener is notified once per event.
        if (onFinishListeners.contains(onFinishListener)) return;
        onFinishListeners.add(onFinishListener);

    }
    public void removeFinishListener(OnFinishListener onFinishListener) {
        onFinishListeners.remove(onFinishListener);

    }

    public void clearFinishListener(Object tab) {
        onFinishListeners.clear();
    }

    /**
     * Resets the flag without notifying anyone, letting request() start again after a lookup that
     * never completed.
     */
    public void clear() {
        isLoading = false;
    }

    private void notifyOnRequestFinish() throws ParseException {
        // Cleared before listeners run, so a listener may start a new request from inside
        // onRequestFinish.
        isLoading = false;
        for(OnFinishListener listener : onFinishListeners) {
            listener.onRequestFinish(requestKey);
        }
    }


    // Maps a province name to its forecast region id.
    public String getRegId(String province) {
        // A null province is handled as part of the first group, e.g. null returns 11B00000.
        if(province == null) {
            province = "서울";
        }

        // Checks run in this order with contains, so the first group whose name appears anywhere
        // in the string wins, even if a later group's name appears too.
        if(province.contains("서울") || province.contains("인천") || province.contains("경기")) {
            return "11B00000";
        }
        else if(province.contains("강원")) {
            return "11D10000";
        }
        else if(province.contains("대전") || province.contains("세종") || province.contains("충청남도")) {
            return "11C20000";
        }
        else if(province.contains("충청북도")) {
            return "11C10000";
        }
        else if(province.contains("광주") || province.contains("전라남도")) {
            return "11F20000";
        }
        else if(province.contains("전라북도")) {
            return "11F10000";
        }
        else if(province.contains("대구") || province.contains("경상북도")) {
            return "11H10000";
        }
        else if(province.contains("부산") || province.contains("울산") || province.contains("경상남도")) {
            return "11H20000";
        }
        else if(province.contains("제주")) {
            return "11G00000";
        }
        else {
            // Any name that matches no group gets the same id as the first group.
            return "11B00000";
        }
    }
}
