/*
 * Stands in for the app's own back end (its api.*.example hosts), KMA's queryDFS.jsp, AirKorea's sido chart, the
 * address lookup behind FusedLocationClient and the pages the in-app browser opens. Each answer has the fields
 * the app's parsers read, computed from the request (Base64 coordinates or a KMA grid -> nearest place of
 * stubs/data/places.tsv) and from the clock. Rain reports and location uploads are kept: they come back as the
 * map's user list, in the rain card and as the place of the push card and the card animation. The daily question
 * (api.weather-app.example/DailyQuestion/getData) is picked by the date.
 */
package stubs.server;

import static stubs.server.StandInServer.Response.json;
import static stubs.server.StandInServer.route;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

public final class AppRoutes {
    /** AirKorea's areas 1..16, in the order of WebDustForecastRequester.getRegId. */
    private static final String[] AREAS = {"서울특별시", "부산광역시", "대구광역시", "인천광역시", "광주광역시", "대전광역시",
            "울산광역시", "경기도", "강원도", "충청북도", "충청남도", "전라북도", "전라남도", "경상북도", "경상남도", "제주특별자치도"};
    /** Days after or before the observed one cycle through these (indexed by day + place): mean °C change, sky,
     *  PM10 factor; the fourth day brings rain or snow from 9 to 21 h. */
    private static final int[] STEP = {0, 2, -1, -3, 1};
    private static final int[] SKY = {1, 3, 4, 4, 1};
    private static final double[] DUST = {1, 0.7, 1.3, 0.9, 1.1};
    /** Monthly mean °C at 37.5°N, for the day-by-day card's comparison with the season. */
    private static final int[] NORMAL = {-2, 0, 6, 12, 18, 22, 25, 26, 21, 15, 7, 0};
    private static final String[] SEASONS = {"winter", "spring", "summer", "fall"};
    private static final String[] GRADE = {"좋음", "보통", "나쁨", "매우나쁨"};
    /** The daily question's choices for each season, in the order of SEASONS. */
    private static final String[][] CHOICES = {{"눈사람 만들기", "따뜻한 코코아", "이불 속 낮잠"}, {"벚꽃 구경", "봄 소풍", "창가에서 책 읽기"},
            {"바다 수영", "팥빙수", "에어컨 앞 낮잠"}, {"단풍 구경", "가을 캠핑", "군고구마"}};
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter YMDHM = DateTimeFormatter.ofPattern("yyyyMMddHHmm");

    private static final List<Place> PLACES = new ArrayList<>();
    /** user id -> place of its latest committed location upload or rain report */
    private static final Map<String, Place> USERS = new ConcurrentHashMap<>();
    private static final List<Report> REPORTS = new CopyOnWriteArrayList<>();
    private static volatile Place latest;

    record Place(int index, String id, String name, String sido, String sigungu, String dong, double lat, double lng,
                 int nx, int ny, String code, double temp, int reh, double wind, int sky, int pty, int pm10, double uv,
                 double o3) {}

    record Wx(double temp, int reh, double wind, int sky, int pty, int pop) {}

    record Report(Place place, LocalDateTime at) {}

    /** A JSON value written as is (object, array, number). */
    record Json(String s) {
        public String toString() {
            return s;
        }
    }

    public static void install() {
        load();
        route("api.weather-service.example", "/ConfigValue/getConfigAnd", r -> config());
        // updateUserEndpointArn/{id}/{b64 ARN} and updateUserDeviceType/{id}/{type}: kept in the received log
        route("api.forecast-app.example", "/AwsPushController/", r -> {
            String[] s = r.path.split("/");
            return json(obj("id", s[3], s[2].substring(10), s[2].endsWith("Arn") ? text(s[4]) : s[4]));
        });
        route("api.forecast.example", "/v3/AwsPushController/updateUserLocationArn/", r -> {
            String[] s = r.path.split("/");
            Place p = latest = place(s[5], s[6]);
            if (s[7].equals("1")) USERS.put(s[4], p);
            return json(obj("state", p.code.substring(0, 2), "city", p.code));
        });
        route("api.forecast.example", "/v3/RealTimeWeather/getData/", r -> realTime(place(r, 4)));
        route("api.forecast.example", "/v3/ThreeHourWeatherForcast/getData/", r -> threeHour(place(r, 4)));
        route("api.forecast.example", "/v3/LongTermWeatherData/getData/", r -> week(place(r, 4)));
        route("api.forecast.example", "/v3/RainBtnDatas/saveToRDS/", r -> {
            String[] s = r.path.split("/");
            Place p = place(s[5], s[6]);
            USERS.put(s[8], p);
            REPORTS.add(new Report(p, LocalDateTime.now()));
            return json(obj("result", "saved", "address", s[4], "regId", s[7], "place", p.name));
        });
        route("api.weatherapp.example", "/GoogleCloudGeopoint/get/", AppRoutes::address);
        route("api.weather-app.example", "/v3/DustDataManager/getPm10/", r -> dust(place(r, 4)));
        route("api.weather-app.example", "/v3/Ultraviolet/getUVwithO3/", r -> uv(place(r, 4)));
        route("api.weather-app.example", "/CustomAnimation/getData", r -> animation());
        route("api.weather-app.example", "/CardPush/getData", r -> pushCard());
        route("api.weather-app.example", "/SeoulMosquito/getData", r -> mosquito());
        route("api.weather-app.example", "/HouUserController/getUserList", r -> users());
        route("api.weather-app.example", "/DailyQuestion/getData", r -> question());
        route("api.weather-service.example", "/v3/ContentsCard/getData/", r -> cards(place(r, 4)));
        route("api.contents.example", "/v3/ContentsPopup/getData/", r -> popups(place(r, 4)));
        route("www.kma.go.kr", "/wid/queryDFS.jsp", AppRoutes::kma);
        route("www.airkorea.or.kr", "/web/pollution/getSidoChart", r -> sidoChart());
        route("data.kma.example", "/", AppRoutes::kmaData);
        for (String host : new String[]{"api.forecast.example", "api.weather-service.example", "api.contents.example", "api.weather-app.example"}) {
            route(host, "/v3/images/", StandInServer::image);
        }
        route("notice.example", "/", AppRoutes::page);
        route("api.forecast.example", "/InAppUserInfoPolicy", AppRoutes::page);
        route("links.example", "/", AppRoutes::page);
        route("bit.ly", "/", AppRoutes::page);
    }

    private static void load() {
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("standin.places", "stubs/data/places.tsv")), StandardCharsets.UTF_8)) {
                if (line.startsWith("#")) continue;
                String[] c = line.split("\t");
                PLACES.add(new Place(PLACES.size(), c[0], c[1], c[2], c[3], c[4], d(c[5]), d(c[6]), i(c[7]), i(c[8]), c[9],
                        d(c[10]), i(c[11]), d(c[12]), i(c[13]), i(c[14]), i(c[15]), d(c[16]), d(c[17])));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's config: the published version is the system property standin.appVersion (default 1). */
    private static Response config() {
        String version = System.getProperty("standin.appVersion", "1");
        long wet = PLACES.stream().filter(p -> p.pty > 0).count();
        return json(obj("adType_v2", "0",
                "notice", LocalDate.now().format(DateTimeFormatter.ofPattern("M월 d일")) + " 호우호우 소식: 전국 " + PLACES.size()
                        + "곳 중 " + wet + "곳에 비나 눈 소식이 있어요.",
                "message", "호우호우 " + version + "번째 버전이 나왔어요!\n지금 업데이트하고 새 호우호우를 만나봐요~",
                "version", version));
    }

    private static Response realTime(Place p) {
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        Wx w = wx(p, now);
        int dust = pm10(p, 0);
        String icon = icon(w, dust), image = "http://api.forecast.example/v3/images/main/" + icon;
        List<Object> kv = new ArrayList<>(List.of("feelTemp", String.valueOf(feel(w)), "reh", w.reh + "%",
                "wsd", fmt(w.wind) + "m/s", "topWord", "지금은 " + wf(w.sky, w.pty), "bottomWord", p.dong + " " + Math.round(w.temp) + "°",
                "mainImage", icon, "mobileGifURL", image + ".gif", "mainURL", image + ".png",
                "baseDate", now.format(YMD), "baseTime", now.format(DateTimeFormatter.ofPattern("HHmm"))));
        if (dust > 80) {
            String popup = "http://api.forecast.example/v3/images/popup/dust_" + grade(dust), link = "http://links.example/dust/" + p.id;
            kv.addAll(List.of("clickType", "1", "clickPopupImage", popup + ".png", "clickPopupButton", popup + "_un.png",
                    "clickPopupButtonActive", popup + "_ac.png", "clickPopupMainLink", link, "clickPopupButtonLink", link,
                    "clickPopupImageHeight", "328", "clickPopupButtonHeight", "60"));
        }
        return json(obj(kv.toArray()));
    }

    /** Eight three-hour slots from the current one, tomorrow's rain and the day-by-day comparison. */
    private static Response threeHour(Place p) {
        LocalDateTime now = LocalDateTime.now(), slot = now.truncatedTo(ChronoUnit.DAYS).plusHours(now.getHour() / 3 * 3);
        LocalDate today = now.toLocalDate();
        List<Object> slots = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            LocalDateTime t = slot.plusHours(3 * i);
            Wx w = wx(p, t);
            slots.add(t.format(YMDHM));
            slots.add(new Json(obj("icon", icon(w, pm10(p, days(t))).replace("windycloud2", "windycloud"), "iconWord", wf(w.sky, w.pty),
                    "temp", String.valueOf(Math.round(w.temp)), "wind", fmt(w.wind) + "m/s", "reh", w.reh + "%",
                    "dateWord", i == 0 ? "지금" : (t.toLocalDate().equals(today) ? "" : "내일 ") + hour(t.getHour()))));
        }

        int pop = 0, from = -1, pty = 0;
        for (int h = 0; h < 24; h += 3) {
            Wx w = wx(p, today.plusDays(1).atTime(h, 0));
            pop = Math.max(pop, w.pop);
            if (from < 0 && w.pty > 0) {
                from = h;
                pty = w.pty;
            }
        }
        long reports = REPORTS.stream().filter(o -> o.place == p && o.at.isAfter(now.minusHours(3))).count();
        int popCode = Math.min(4, pop / 20);
        String sub = (from < 0 ? "내일은 비 소식이 없어요" : "내일 " + hour(from) + "부터 " + fall(pty) + " 소식이 있어요")
                + (reports > 0 ? "\n지금 " + reports + "명이 비 온다고 알려줬어요" : "");

        boolean daytime = now.getHour() >= 3 && now.getHour() < 18;
        long target = daytime ? 0 : 1;
        double mean = mean(p, target);
        long diff = Math.round(mean - mean(p, target - 1));
        LocalDate day = today.plusDays(target);
        double aboveNormal = mean - NORMAL[day.getMonthValue() - 1] - (37.5 - p.lat) * 1.2;
        Wx noon = wx(p, day.atTime(12, 0));
        return json(obj(
                "rain", new Json(obj("bubbleText", "내일 강수확률 " + pop + "%", "popCode", String.valueOf(popCode),
                        "mainImage", "rain_" + popCode, "subString", sub)),
                "daybyday", new Json(obj("bubbleText", (daytime ? "어제" : "오늘") + (diff == 0 ? "와 비슷해요" : "보다 " + Math.abs(diff) + "도 " + (diff > 0 ? "높아요" : "낮아요")),
                        "isShowMoreImage", Math.abs(diff) >= 3 ? "1" : "0", "cloudCode", String.valueOf(noon.sky),
                        "seasonTempString", trend(aboveNormal), "timeValue", daytime ? "today" : "tomorrow",
                        "seasonString", SEASONS[day.getMonthValue() % 12 / 3], "tempString", trend(diff),
                        "resultText", "최고 " + Math.round(mean + 4) + "° 최저 " + Math.round(mean - 4) + "°<br>" + wf(noon.sky, noon.pty))),
                "todayThreeHour", new Json(obj(slots.toArray()))));
    }

    /** The next seven days, keyed yyyyMMdd. */
    private static Response week(Place p) {
        List<Object> days = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            LocalDate day = LocalDate.now().plusDays(d);
            Wx w = wx(p, day.atTime(12, 0));
            long max = Math.round(mean(p, d) + 4), min = Math.round(mean(p, d) - 4);
            days.add(day.format(YMD));
            days.add(new Json(obj("weather", wf(w.sky, w.pty), "taMax", String.valueOf(max), "taMin", String.valueOf(min),
                    "mainMsg", wf(w.sky, w.pty) + "<br>" + (w.pty > 0 ? "우산 챙겨요" : min <= -5 ? "따뜻하게 입어요" : max >= 30 ? "더위 조심해요" : "나들이하기 좋아요"),
                    "subMsg", "강수확률 " + w.pop + "%")));
        }
        return json(obj(days.toArray()));
    }

    /** data: the address levels picked by the bits of the type (1 시/도, 2 시/군/구, 4 동). */
    private static Response address(Request r) {
        String[] s = r.path.split("/");
        // A real reverse lookup would answer for the exact coordinates, but here the words come
        // from the nearest row of places.tsv, so every point closer to that row gets the same
        // address.
        Place p = place(s[3], s[4]);
        int type = Integer.parseInt(s[5]);
        List<String> words = new ArrayList<>();
        if ((type & 1) != 0) words.add(p.sido);
        if ((type & 2) != 0) words.add(p.sigungu);
        if ((type & 4) != 0) words.add(p.dong);
        return json(obj("data", String.join(" ", words)));
    }

    private static Response dust(Place p) {
        int now = pm10(p, 0), tomorrow = pm10(p, 1);
        return json(obj("realTime_pm10Value", String.valueOf(now),
                "realTime_pm10Word", "미세먼지 " + GRADE[grade(now)] + " " + now + "㎍/㎥<br>" + p.sigungu + " " + p.dong + " 기준",
                "forecast_pm10Value", GRADE[grade(tomorrow)]));
    }

    /** UV grades 0 낮음 .. 4 위험 for today and tomorrow; o3_value 1 when ozone reaches 0.091 ppm. */
    private static Response uv(Place p) {
        double tomorrow = p.uv + (wx(p, LocalDate.now().plusDays(1).atTime(12, 0)).sky == 1 ? 1 : -1);
        return json(obj("uv_today", uvGrade(p.uv), "uv_tomorrow", uvGrade(tomorrow), "o3_value", p.o3 >= 0.091 ? "1" : "0"));
    }

    /** anim_type at the latest uploaded place: 1 cherry blossoms (1-15 April), 3 rain, 2 overcast, else 0. */
    private static Response animation() {
        Place p = home();
        Wx w = wx(p, LocalDateTime.now());
        LocalDate today = LocalDate.now();
        return json(obj("anim_type", today.getMonthValue() == 4 && today.getDayOfMonth() <= 15 ? "1" : w.pty == 1 ? "3" : w.sky == 4 ? "2" : "0"));
    }

    /** Today's weather at the latest uploaded place (type 0), from 18 h tomorrow's (type 1). */
    private static Response pushCard() {
        Place p = home();
        int d = LocalDateTime.now().getHour() >= 18 ? 1 : 0;
        Wx w = wx(p, LocalDate.now().plusDays(d).atTime(12, 0));
        return json(obj("msg", (d == 1 ? "내일 " : "오늘 ") + p.name + " 날씨는 " + wf(w.sky, w.pty) + "<br>최고 "
                + Math.round(mean(p, d) + 4) + "° 최저 " + Math.round(mean(p, d) - 4) + "°", "type", String.valueOf(d)));
    }

    /** Seoul's mosquito index from today's highest temperature: value 0..100, level 1..4. */
    private static Response mosquito() {
        Place seoul = PLACES.stream().filter(p -> p.sido.equals(AREAS[0])).findFirst().get();
        long value = Math.max(0, Math.min(100, Math.round((mean(seoul, 0) + 4 - 10) * 5)));
        return json(obj("value", String.valueOf(value), "level", String.valueOf(1 + Math.min(3, value / 25))));
    }

    /** The distinct places that location uploads and rain reports came from. */
    private static Response users() {
        Set<Place> places = new LinkedHashSet<>(USERS.values());
        List<String> list = new ArrayList<>();
        for (Place p : places) list.add(obj("lat", p.lat, "long", p.lng));
        return json(obj("location", new Json("[" + String.join(",", list) + "]")));
    }

    /** Today's question with the season's three choices, turned by the day; each names its two images on this host. The
     *  number of answers: system property standin.answers (default 3). */
    private static Response question() {
        LocalDate today = LocalDate.now();
        String[] choices = CHOICES[today.getMonthValue() % 12 / 3];
        List<String> answers = new ArrayList<>();
        for (int n = 1; n <= Integer.getInteger("standin.answers", 3); n++) {
            String choice = choices[(today.getDayOfMonth() + n) % 3], image = "https://api.weather-app.example/v3/images/question/" + today.format(YMD) + "_" + n;
            answers.add(obj("seq", n, "reAnswer", "'" + choice + "' 맞나요?", "resultAnswer", "오늘은 '" + choice + "'! 호우호우도 좋아해요~",
                    "mainAnswer", image + ".png", "mainAnswer_click", image + "_click.png"));
        }
        return json(obj("question", today.format(DateTimeFormatter.ofPattern("M월 d일")) + ", 오늘 가장 하고 싶은 것은?",
                "answers", new Json("[" + String.join(",", answers) + "]")));
    }

    /** Cards for bad air (page 0), rain tomorrow (page 1) and, in Seoul from May to October, mosquitoes (the month:
     *  system property standin.month, default this month's). */
    private static Response cards(Place p) {
        List<String> cards = new ArrayList<>();
        if (pm10(p, 0) > 80) cards.add(card("350", "dust_" + p.id, "10", 0));
        if (wx(p, LocalDate.now().plusDays(1).atTime(12, 0)).pop >= 60) cards.add(card("150", "umbrella_" + p.id, "11", 1));
        int month = Integer.getInteger("standin.month", LocalDate.now().getMonthValue());
        if (p.sido.equals(AREAS[0]) && month >= 5 && month <= 10) cards.add(card("500", "mosquito", "5", 0));
        return counted(cards);
    }

    private static String card(String index, String name, String type, int page) {
        String image = "https://api.weather-service.example/v3/images/card/" + name, link = "http://links.example/card/" + name;
        return obj("card_index", index, "card_name", name, "card_type", type,
                "top_image", type.equals("10") ? image + "_top.png" : "", "top_link", link, "main_image", image + ".png",
                "main_image_gif", "", "main_link", link, "bottom_image_un", image + "_un.png", "bottom_image_ac", image + "_ac.png",
                "bottom_link", link, "page", page, "isDefultBrowser", 0);
    }

    /** A warning popup when the air is very bad (a GIF, its link for the system browser) or snow falls at the place. */
    private static Response popups(Place p) {
        List<String> popups = new ArrayList<>();
        int dust = pm10(p, 0);
        if (dust > 150 || p.pty >= 2) {
            String name = (dust > 150 ? "dust_" : "snow_") + p.id, image = "https://api.contents.example/v3/images/popup/" + name,
                    link = "http://links.example/popup/" + name;
            popups.add(obj("name", name, "main_location", image + ".png", "main_location_gif", dust > 150 ? image + ".gif" : "", "main_link", link,
                    "main_scheme", "", "button_ac_location", image + "_ac.png", "button_un_location", image + "_un.png",
                    "button_link", link, "button_scheme", "", "isDefaultBrowser_and", dust > 150 ? "1" : "0", "main_image_height", "280"));
        }
        return counted(popups);
    }

    /** {count, data_0 .. data_(count-1)} */
    private static Response counted(List<String> items) {
        List<Object> kv = new ArrayList<>(List.of("count", items.size()));
        for (int n = 0; n < items.size(); n++) kv.addAll(List.of("data_" + n, new Json(items.get(n))));
        return json(obj(kv.toArray()));
    }

    /** KMA's town forecast XML for the nearest grid point: tm is the three-hour slot nearest now, then 15 slots. */
    private static Response kma(Request r) {
        int x = Integer.parseInt(r.param("gridx")), y = Integer.parseInt(r.param("gridy"));
        // KMA's service answers for the grid point it is asked for, but here the nearest listed
        // place is used, and the header's x and y are that place's grid, which can differ from
        // gridx and gridy.
        Place p = PLACES.stream().min(Comparator.comparingInt(q -> (q.nx - x) * (q.nx - x) + (q.ny - y) * (q.ny - y))).get();
        LocalDateTime now = LocalDateTime.now(), tm = now.truncatedTo(ChronoUnit.DAYS)
                .plusHours(3 * Math.round((now.getHour() + now.getMinute() / 60.0) / 3));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><wid><header><tm>" + tm.format(YMDHM)
                + "</tm><x>" + p.nx + "</x><y>" + p.ny + "</y></header><body>");
        for (int i = 0; i < 15; i++) {
            LocalDateTime t = tm.plusHours(3 * i);
            Wx w = wx(p, t);
            b.append("<data seq=\"").append(i).append("\"><hour>").append(t.getHour() == 0 ? 24 : t.getHour())
                    .append("</hour><day>").append(days(t)).append("</day><temp>").append(fmt(w.temp)).append("</temp><sky>")
                    .append(w.sky).append("</sky><pty>").append(w.pty).append("</pty><wfKor>").append(wf(w.sky, w.pty))
                    .append("</wfKor><pop>").append(w.pop).append("</pop><ws>").append(fmt(w.wind)).append("</ws><reh>")
                    .append(w.reh).append("</reh><r06>").append(w.pty > 0 ? "5.0" : "0.0").append("</r06></data>");
        }
        return Response.xml(b.append("</body></wid>").toString());
    }

    /** The data services that ForecastTask (7, 8, 9) and RequestTask (2, 6) parse, for the place nearest the grid point
     *  nx, ny; the code names no URL for them, so a caller gives one on this host. */
    private static Response kmaData(Request r) {
        int x = Integer.parseInt(r.param("nx")), y = Integer.parseInt(r.param("ny"));
        // Unlike a data service that answers for the requested nx, ny, every value here comes from
        // the listed place whose grid is nearest, by squared grid distance.
        Place p = PLACES.stream().min(Comparator.comparingInt(q -> (q.nx - x) * (q.nx - x) + (q.ny - y) * (q.ny - y))).get();
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HHmm");
        List<String> items = new ArrayList<>();
        List<Object> item = new ArrayList<>();
        switch (r.path) {
            case "/ForecastGrib" -> {
                Wx w = wx(p, now);
                Object[] kv = {"T1H", fmt(w.temp), "SKY", w.sky, "PTY", w.pty, "REH", w.reh, "WSD", fmt(w.wind), "RN1", w.pty > 0 ? 1 : 0, "LGT", 0};
                for (int n = 0; n < kv.length; n += 2) {
                    items.add(obj("baseDate", now.format(YMD), "baseTime", now.format(hm), "category", kv[n], "obsrValue", kv[n + 1]));
                }
            }
            case "/ForecastSpaceData" -> {
                LocalDateTime slot = now.truncatedTo(ChronoUnit.DAYS).plusHours(now.getHour() / 3 * 3);
                for (int i = 0; i < 8; i++) {
                    LocalDateTime t = slot.plusHours(3 * i);
                    Wx w = wx(p, t);
                    double mean = mean(p, days(t));
                    Object[] kv = {"T3H", Math.round(w.temp), "POP", w.pop, "SKY", w.sky, "PTY", w.pty, "REH", w.reh, "WSD", fmt(w.wind),
                            "R06", w.pty > 0 ? 5 : 0, "TMX", Math.round(mean + 4), "TMN", Math.round(mean - 4)};
                    for (int n = 0; n < kv.length; n += 2) {
                        items.add(obj("baseDate", now.format(YMD), "baseTime", now.format(hm), "category", kv[n],
                                "fcstDate", t.format(YMD), "fcstTime", t.format(hm), "fcstValue", kv[n + 1]));
                    }
                }
            }
            case "/MiddleLandWeather", "/MiddleTemperature" -> {
                for (int d = 3; d < 10; d++) {
                    Wx w = wx(p, LocalDate.now().plusDays(d).atTime(12, 0));
                    item.addAll(r.path.equals("/MiddleTemperature") ? List.of("taMin" + d, Math.round(mean(p, d) - 4), "taMax" + d, Math.round(mean(p, d) + 4))
                            : List.of(d < 8 ? "wf" + d + "Am" : "wf" + d, wf(w.sky, w.pty)));
                }
                return kmaItems(obj(item.toArray()));
            }
            default -> {
                // /FoodPoison: today's food poisoning index from the day's highest temperature and the humidity
                return Response.xml("<Response><IndexModel><today>" + Math.max(0, Math.round((mean(p, 0) + 4) * 1.5 + p.reh * 0.4))
                        + "</today></IndexModel></Response>");
            }
        }
        return kmaItems("[" + String.join(",", items) + "]");
    }

    private static Response kmaItems(String item) {
        return json(obj("response", new Json(obj("body", new Json(obj("items", new Json(obj("item", new Json(item)))))))));
    }

    /** AREA_1..AREA_16: today's mean PM10 of the places in each area, "null" where there is none. */
    private static Response sidoChart() {
        List<Object> kv = new ArrayList<>(List.of("DATA_TIME", LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).toString()));
        for (int i = 0; i < AREAS.length; i++) {
            String area = AREAS[i];
            kv.add("AREA_" + (i + 1));
            OptionalDouble mean = PLACES.stream().filter(p -> p.sido.equals(area)).mapToInt(p -> pm10(p, 0)).average();
            kv.add(mean.isPresent() ? String.valueOf(Math.round(mean.getAsDouble())) : "null");
        }
        return json(obj("charts", new Json("[" + obj(kv.toArray()) + "]")));
    }

    private static Response page(Request r) {
        String asked = r.host + r.path + (r.query.isEmpty() ? "" : "?" + r.query);
        return Response.html("<html><head><meta charset=\"utf-8\"><title>" + asked + "</title></head><body><h1>" + asked
                + "</h1><p>호우호우 stand-in page</p></body></html>");
    }

    /** The weather of a place at a time: the observed day is today; the mean follows the day cycle, the hour a
     *  daily swing of ±4 °C peaking at 15 h. */
    private static Wx wx(Place p, LocalDateTime t) {
        // Real forecasts come from observation and models; here only day 0 uses the place's own
        // sky and pty, and other days take the fixed five-day cycle of STEP and SKY, offset by the
        // place's row index.
        long d = days(t);
        int k = Math.floorMod(d + p.index, 5), h = t.getHour();
        double c = Math.cos(Math.PI * (h - 15) / 12), mean = mean(p, d);
        int sky = d == 0 ? p.sky : SKY[k];
        int pty = d == 0 ? p.pty : k == 3 && h >= 9 && h < 21 ? (mean <= 0 ? 3 : mean <= 2 ? 2 : 1) : 0;
        int pop = pty > 0 ? 80 : d != 0 && k == 3 ? 60 : sky == 4 ? 40 : sky == 3 ? 20 : 0;
        return new Wx(mean + 4 * c, (int) Math.min(100, Math.round(p.reh - 12 * c + (pty > 0 ? 15 : 0))), p.wind * (1 + 0.3 * c), sky, pty, pop);
    }

    private static double mean(Place p, long d) {
        return p.temp + (d == 0 ? 0 : STEP[Math.floorMod(d + p.index, 5)]);
    }

    private static int pm10(Place p, long d) {
        return (int) Math.round(p.pm10 * (d == 0 ? 1 : DUST[Math.floorMod(d + p.index, 5)]));
    }

    private static long days(LocalDateTime t) {
        return ChronoUnit.DAYS.between(LocalDate.now(), t.toLocalDate());
    }

    /** The icon keys of the app's hou_2p_timebt_* drawables, by the same bands as WeekData.getImageId. */
    private static String icon(Wx w, int pm10) {
        if (w.pty > 0) return w.pty == 1 ? "rain" : w.pty == 2 ? "snowhouhou" : "snow";
        if (pm10 > 150) return "dust";
        if (w.reh >= 90) return "mist";
        if (w.sky == 4) return "overcloud";
        if (w.sky == 3) return w.temp <= -1 ? "windycloud2" : w.temp < 30 ? "cloud" : "hotcloud";
        return w.temp > 32 ? "hot" : w.temp >= 0 && w.temp < 11 ? "cool" : "sunny";
    }

    /** KMA's wording of sky and precipitation. */
    private static String wf(int sky, int pty) {
        if (pty == 0) return sky == 1 ? "맑음" : sky == 3 ? "구름많음" : "흐림";
        return (sky == 4 ? "흐리고 " : sky == 3 ? "구름많고 " : "") + fall(pty);
    }

    private static String fall(int pty) {
        return pty == 1 ? "비" : pty == 2 ? "비/눈" : "눈";
    }

    /** Wind chill at 10 °C and below with wind, else the temperature. */
    private static long feel(Wx w) {
        double v = Math.pow(w.wind * 3.6, 0.16);
        return Math.round(w.temp <= 10 && w.wind > 1.3 ? 13.12 + 0.6215 * w.temp - 11.37 * v + 0.3965 * w.temp * v : w.temp);
    }

    private static int grade(int pm10) {
        return pm10 <= 30 ? 0 : pm10 <= 80 ? 1 : pm10 <= 150 ? 2 : 3;
    }

    private static String uvGrade(double uv) {
        return String.valueOf(uv < 3 ? 0 : uv < 6 ? 1 : uv < 8 ? 2 : uv < 11 ? 3 : 4);
    }

    private static String trend(double diff) {
        return diff >= 1 ? "up" : diff <= -1 ? "down" : "same";
    }

    private static String hour(int h) {
        return (h < 12 ? "오전 " : "오후 ") + (h % 12 == 0 ? 12 : h % 12) + "시";
    }

    private static Place home() {
        return latest != null ? latest : PLACES.get(0);
    }

    private static Place place(Request r, int segment) {
        String[] s = r.path.split("/");
        return place(s[segment], s[segment + 1]);
    }

    /** The nearest place to URL-safe Base64 coordinates. */
    private static Place place(String b64lat, String b64lng) {
        double lat = d(text(b64lat)), lng = d(text(b64lng)), cos = Math.cos(Math.toRadians(lat));
        return PLACES.stream().min(Comparator.comparingDouble(p -> Math.pow(p.lat - lat, 2) + Math.pow((p.lng - lng) * cos, 2))).get();
    }

    private static String text(String b64) {
        return new String(Base64.getUrlDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    /** A JSON object of key, value pairs: strings are quoted, numbers and Json written as they are. */
    private static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int n = 0; n < kv.length; n += 2) {
            b.append(n == 0 ? "" : ",").append(quote(kv[n])).append(':');
            b.append(kv[n + 1] instanceof Number || kv[n + 1] instanceof Json ? kv[n + 1] : quote(kv[n + 1]));
        }
        return b.append('}').toString();
    }

    private static String quote(Object o) {
        return "\"" + o.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
