/*
 * Runs ForecastTask, RequestTask, AirDataManager and the dust requesters against StandInServer,
 * around one grid cell, and checks what each one hands its listener. Got records each callback in
 * a map under a fixed key, so the map's size counts the callbacks that stored data, and each test
 * waits on that count through the shared await. The tasks run on their own when execute is called,
 * and the server is restarted before each test. Comparing received() counts before and after a
 * call shows whether a cached answer went without a new request.
 */
package com.selridor.restart916.houhou;

import static com.selridor.restart916.houhou.WeatherRefreshTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.selridor.restart916.houhou.task.ForecastTask;
import com.selridor.restart916.houhou.task.LocalStorageParam;
import com.selridor.restart916.houhou.task.MyTaskParams;
import com.selridor.restart916.houhou.task.RequestTask;
import com.selridor.restart916.houhou.data.AirDataManager;
import com.selridor.restart916.houhou.util.FusedLocationClient;
import com.selridor.restart916.houhou.util.WebDustForecastRequestTask;
import com.selridor.restart916.houhou.util.WebDustForecastRequester;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** ForecastTask, RequestTask and the AirKorea grade for a caller, against the stand-in server (Haeundae, Busan). */
@RunWith(RobolectricTestRunner.class)
public class WeatherTasksTest {
    /**
     * The grid cell for the test coordinates, used in every data URL.
     */
    private static final KoreaWeatherGrid BUSAN = MapCordConverter.calculation(35.1630, 129.1635);
    /**
     * %s takes the service path; the grid cell is fixed in the query.
     */
    private static final String DATA = "http://data.kma.example/%s?nx=" + BUSAN.gridX + "&ny=" + BUSAN.gridY;

    /** What the tasks hand their listener, by callback. */
    static class Got extends HashMap<String, Object> implements ForecastTask.OnForecastFinishListener, RequestTask.OnRequestFinishListener {
        public void setCurrTimeInfo(MainCharWeatherData d) { put("now", d); }
        public void setCurrMoreInfo(ArrayList<MainCharWeatherData> l) { put("near", l); }
        public void setForecastInfos(ArrayList<MainCharWeatherData> l) { put("all", l); }
        public void showAlert(String s, String button) { put("alert", s); }
        public void setFoodPoisonData(String v) { put("food", v); }
        public void setForecastInfo(MainCharWeatherData m) { }
        public void setTodayDatas(ArrayList<MainCharWeatherData> l) { put("today", l); }
        public void setWeekIcons(ArrayList<WeekData> w, String tmfc, String destination) { put("week", w); }
        public void setDiffYesterDay(int abs) { }
        public void setMapCurrInfo(MainCharWeatherData m) { }
    }

    @Before
    public void server() {
        StandInServer.start();
    }

    /**
     * Starts the task and returns its map at once; the map fills in only as callbacks arrive.
     */
    private static Got forecast(int type, String url, LocalStorageParam cache) {
        Got got = new Got();
        ForecastTask task = new ForecastTask();
        task.setForecastFinishListener(got);
        task.execute(new MyTaskParams(type, url, "", "", 0, cache, null));
        return got;
    }

    /**
     * Like forecast, but passes tmfc and the destination "week", with no cache.
     */
    private static Got request(int type, String url, String tmfc) {
        Got got = new Got();
        RequestTask task = new RequestTask();
        task.setRequestFinishListener(got);
        task.execute(new MyTaskParams(type, url, tmfc, "week", 0, null, null));
        return got;
    }

    @Test
    public void forecastTaskParsesObservationForecastAndFoodIndex() throws Exception {
        // The same LocalStorageParam is passed again below, so the second FOOD_POISON call can
        // read what the first one stored.
        LocalStorageParam cache = new LocalStorageParam("foodPoison", new HashMap<>());
        Got grib = forecast(ForecastTask.FORECAST_GRIB, String.format(DATA, "ForecastGrib"), null);
        Got rain = forecast(ForecastTask.FORECAST_FOR_RAIN, String.format(DATA, "ForecastSpaceData"), null);
        Got food = forecast(ForecastTask.FOOD_POISON, String.format(DATA, "FoodPoison"), cache);
        // Four entries in all: "now" from the grib call, "all" and "near" from the rain call, and
        // "food" from the food call.
        await(() -> grib.size() + rain.size() + food.size() == 4);
        MainCharWeatherData now = (MainCharWeatherData) grib.get("now");
        assertEquals("1", now.sky);
        assertEquals("0", now.pty);
        // Parsed only to prove that t3h is numeric; a NumberFormatException would fail the test.
        Double.parseDouble(now.t3h);
        assertEquals(8, ((List<?>) rain.get("all")).size());
        assertEquals(1, ((List<?>) rain.get("near")).size());
        assertTrue(((String) food.get("food")).matches("\\d+"));
        // the cached answer is given again without asking
        int asked = StandInServer.received("data.kma.example", "/FoodPoison").size();
        Got again = forecast(ForecastTask.FOOD_POISON, String.format(DATA, "FoodPoison"), cache);
        await(() -> again.containsKey("food"));
        assertEquals(food.get("food"), again.get("food"));
        // An unchanged count means the second call sent no request.
        assertEquals(asked, StandInServer.received("data.kma.example", "/FoodPoison").size());
    }

    @Test
    public void requestTaskParsesTownAndMidTermForecasts() throws Exception {
        // Today as yyyyMMdd is passed as tmfc to both mid-term requests.
        String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        Got town = request(RequestTask.WEB_FORECAST, "http://www.kma.go.kr/wid/queryDFS.jsp?gridx=" + BUSAN.gridX + "&gridy=" + BUSAN.gridY, "");
        Got land = request(RequestTask.MIDDLE_FORECAST, String.format(DATA, "MiddleLandWeather"), today);
        Got temp = request(RequestTask.MIDDLE_TEMPERATURE, String.format(DATA, "MiddleTemperature"), today);
        // Each request stores exactly one entry.
        await(() -> town.size() + land.size() + temp.size() == 3);
        assertFalse(((List<?>) town.get("today")).isEmpty());
        List<WeekData> wf = (List<WeekData>) land.get("week"), ta = (List<WeekData>) temp.get("week");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        // The land forecast starts three days after today.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(day.getTime()), wf.get(0).date);
        // The temperature list holds seven days, and its last day has the same date as the land
        // list's last day.
        assertEquals(7, ta.size());
        assertEquals(wf.get(6).date, ta.get(6).date);
        assertFalse(wf.get(6).value.isEmpty());
        // For the last day, t3h comes out exactly 4 below the parsed tamax.
        assertEquals(Float.parseFloat(ta.get(6).tamax) - 4, ta.get(6).t3h, 0);
    }

    @Test
    public void failedRequestsReachTheAlert() throws Exception {
        int closed;
        // The port is closed again as soon as it is bound, so requests sent through it fail.
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        Got grib = forecast(ForecastTask.FORECAST_GRIB, String.format(DATA, "ForecastGrib"), null);
        Got week = request(RequestTask.MIDDLE_FORECAST, String.format(DATA, "MiddleLandWeather"), "");
        await(() -> grib.containsKey("alert") && week.containsKey("alert"));
        // Only "alert" is stored, so a failed task makes no data callback.
        assertEquals(1, grib.size());
        assertEquals(1, week.size());
    }

    @Test
    public void errorPageIsNeitherTheFoodIndexNorCached() throws Exception {
        // The route answers with whatever text the request carries in its xml parameter.
        StandInServer.route("kma.test", "/", r -> StandInServer.Response.xml(r.param("xml"))); // answers the given XML
        // load() must still return null at the end, so the error page was never stored.
        LocalStorageParam cache = new LocalStorageParam("foodPoison", new HashMap<>(Map.of("xml", "error")));
        Got page = forecast(ForecastTask.FOOD_POISON, "http://kma.test/FoodPoison?xml="
                + URLEncoder.encode("<html><body>Service Unavailable<hr></body></html>", "UTF-8"), cache);
        // No callback arrives in this case, so the test waits a fixed 2 s of real time instead of
        // on a condition.
        long settled = System.currentTimeMillis() + 2000; // the answer is handled well before
        await(() -> System.currentTimeMillis() > settled);
        assertTrue(page.isEmpty());
        assertNull(cache.load());
    }

    @Test
    public void dustPlaceholdersAreNoCrash() throws Exception {
        // the real-time PM10 as a decimal
        LatLng spot = new LatLng(35.1, 129.0);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // The path carries each coordinate string as URL-safe Base64 without padding. It must
        // match the request the manager builds, or the route never answers.
        StandInServer.route("api.weather-app.example", "/v3/DustDataManager/getPm10/" + b64.encodeToString("35.1".getBytes())
                + "/" + b64.encodeToString("129.0".getBytes()) + "/", r -> StandInServer.Response.json("{\"realTime_pm10Value\":\"35.5\"}"));
        FusedLocationClient.getInstance().settingLatLng(spot);
        List<String> grades = new ArrayList<>();
        // Clears the singleton's data before and after, so no grade is carried over between
        // requests.
        AirDataManager.getInstance().dataClear();
        AirDataManager.getInstance().request(new AirDataManager.OnDustDataFinishListener() {
            public void realTimePm10(String real, String word) { grades.add(real); }
            public void forecastPm10(String forecast) { }
        });
        await(() -> grades.size() == 1);
        AirDataManager.getInstance().dataClear();
        // The decimal "35.5" must still give a grade.
        assertEquals("보통", grades.get(0));

        // the region's chart value as a dash: no grade
        JSONObject areas = new JSONObject();
        // Builds areas AREA_1 through AREA_16, all "40" except AREA_2, which holds "-".
        for (int i = 1; i < 17; i++) areas.put("AREA_" + i, i == 2 ? "-" : "40");
        String chart = new JSONObject().put("charts", new JSONArray().put(areas)).toString();
        // The task is built with 2, the area holding the dash. Its download is overridden to
        // return the built chart.
        WebDustForecastRequestTask task = new WebDustForecastRequestTask(2) {
            @Override
            protected String downloadDustChart(String... params) { return chart; }
        };
        task.setRequestFinishListener(grades::add);
        // Passes no parameters, because the overridden download ignores them.
        task.execute(new String[0]);
        await(() -> grades.size() == 2);
        // A dash gives a null grade rather than a crash.
        assertNull(grades.get(1));
    }

    @Test
    public void dustGradeOfTheRegionThenFromTheCache() throws Exception {
        FusedLocationClient.getInstance().settingLatLng(new LatLng(35.17, 129.16));
        List<String> grades = new ArrayList<>();
        WebDustForecastRequester dust = new WebDustForecastRequester();
        dust.setFinishListener(grades::add);
        dust.showDust();
        await(() -> grades.size() == 1);
        // Counts requests after the first lookup, so the second lookup must be answered from the
        // cache.
        int asked = StandInServer.received("www.airkorea.or.kr", "/").size();
        dust.showDust();
        await(() -> grades.size() == 2);
        // AREA_2 (부산광역시): Haeundae's PM10 35 on the 15/35/75 scale
        assertEquals(List.of("보통", "보통"), grades);
        assertEquals(asked, StandInServer.received("www.airkorea.or.kr", "/").size());
    }
}
