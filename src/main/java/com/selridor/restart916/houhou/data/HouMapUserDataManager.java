/*
 * Downloads the list of user locations from a fixed server URL on every request, with no cache
 * check. The list reaches the caller as maps keyed "lat" and "long". A static int switch, set and
 * read through the static accessors, is shared across the process and starts at
 * LOCATION_COMMIT_OFF.
 */
package com.selridor.restart916.houhou.data;

import android.support.annotation.NonNull;

import com.selridor.restart916.houhou.util.SimpleOkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자들의 위치 정보를 갖고있는 객체
 */

public class HouMapUserDataManager {

    /**
     * 내가 사용하고 있는 사용자 위치를 서버에 넘길건가
     */
    public static int LOCATION_COMMIT_ON = 1;
    public static int LOCATION_COMMIT_OFF = 0;
    private static HouMapUserDataManager singleton = new HouMapUserDataManager();
    public static HouMapUserDataManager getInstance() {
        return singleton;
    }
    /**
     * setServerCommitSwitch stores any int it is given; nothing here checks that the value is one
     * of the two constants.
     */
    private static int serverCommitSwitch = LOCATION_COMMIT_OFF;

    /**
     * Each entry holds exactly the keys "lat" and "long". Every reply builds a new list, so a list
     * handed to an earlier listener is not changed by later requests.
     */
    private ArrayList<HashMap<String, Double>> locationArr;

    public interface OnUserDataFinishListener {
        public void onFinish(ArrayList<HashMap<String, Double>> arr);
    }

    public static void setServerCommitSwitch(@NonNull int state) {
        serverCommitSwitch = state;
    }

    public static int getServerCommitSwitch() {
        return serverCommitSwitch;
    }

    public void request(final OnUserDataFinishListener listener) {
        String getUserDataURL = "https://api.weather-app.example/HouUserController/getUserList";

        new SimpleOkHttpClient().request(getUserDataURL, new SimpleOkHttpClient.OnOkHttpListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                try {
                    locationArr = new ArrayList<>();
                    // getJSONArray throws when "location" is missing or is not an array. The catch
                    // then skips the listener, so the caller gets no callback for that reply.
                    JSONArray jsonArr = jsonObject.getJSONArray("location");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject json = jsonArr.getJSONObject(i);
                        // An entry without a numeric lat or long gets 0 instead. For example,
                        // {"lat":37.5} yields lat 37.5 and long 0.0.
                        double lat = json.optDouble("lat", 0);
                        double lng = json.optDouble("long", 0);
                        HashMap<String, Double> map = new HashMap<>();
                        map.put("lat", lat);
                        map.put("long", lng);
                        locationArr.add(map);
                    }
                    listener.onFinish(locationArr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTimeOut() {

            }
        });
    }
}
