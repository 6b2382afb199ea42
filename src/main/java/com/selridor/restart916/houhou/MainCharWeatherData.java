/*
 * Picks a weather character for one forecast slot whose readings are kept as strings. newCharData
 * parses the readings and derives a discomfort index and a feel temperature. It then filters the
 * main_char_rules string-array resource by these values and the device clock, applies each row's
 * special test, and picks a row at random. mainCharDataSet runs a similar filter over the static
 * MainCharData table using the slot's own hour, prefers rows flagged on, and caches the chosen
 * code in resultInfosIndex. serializeString and deserializeString carry eleven readings through
 * JSON, and makeString builds a Korean label from the sky and precipitation codes.
 */
package com.selridor.restart916.houhou;

import android.content.res.Resources;

import com.selridor.restart916.houhou.util.LunarCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainCharWeatherData {
    public static final int TYPE_1PAGE = 0x0000;
    public static final int TYPE_SHARE = 0x0001;

    /**
     * Cache for mainCharDataSet: -1 means no pick yet. Once it holds 0 or more, later calls return
     * at once, so the random pick stays fixed for this instance unless the field is set back below
     * zero.
     */
    public int resultInfosIndex = -1;
    public String baseDt; // img, baseDate, timei 기준시간
    public String date; // img, 해당 날짜
    public String t3h; // img, 온도
    public String pop; // img, 3시간 지날 때 강수확률
    public String sky; // img, 하늘상태
    public String pty; // img, 강수형태
    public String wsd; // img, 풍속
    public String reh; // img, 습도
    public String r06; // img, 6시간 이내 강수량
    public String tmx; // img, 최고기온
    public String tmn; // img, 최저기온
    /**
     * Hourly rain amount and lightning value, set only by the thirteen-argument constructor.
     * newCharData parses rn1 as a double and lgt as an int, so both must hold numeric text before
     * that call, and the JSON methods never carry them.
     */
    public String rn1;
    public String lgt;

    public String foodPoison;

    /**
     * The 36 codes below take every value from 0x00 to 0x23 exactly once, so no two share a value;
     * their names match the character strings used in the MainCharData table.
     */
    public static final int hou_c_main_nap = 0x0001;

    public static final int hou_c_main_hot = 0x0002;
    public static final int hou_c_main_hot2 = 0x0010;
    public static final int hou_c_main_hot3 = 0x0011;

    public static final int hou_c_main_cool2 = 0x000d;

    public static final int hou_c_main_cold2 = 0x0009;
    public static final int hou_c_main_cold3 = 0x000a;
    public static final int hou_c_main_cold4 = 0x000b;
    public static final int hou_c_main_cold5 = 0x000c;
    public static final int hou_c_main_ahchoo = 0x0014;

    public static final int hou_c_main_longnight = 0x001a;
    public static final int hou_c_main_winternight = 0x0012;
    public static final int hou_c_main_fullmoon = 0x0013;
    public static final int hou_c_main_moonnight = 0x0003;

    public static final int hou_c_main_rainwithpizza = 0x0007;
    public static final int hou_c_main_houhou = 0x0015;
    public static final int hou_c_main_snowhou = 0x0008;

    public static final int hou_c_main_dayfewcloud = 0x0004;
    public static final int hou_c_main_nightfewcloud = 0x0005;
    public static final int hou_c_main_daymanycloud = 0x001c;
    public static final int hou_c_main_nightmanycloud = 0x001d;
    public static final int hou_c_main_overcloud = 0x0006;

    public static final int hou_c_main_melt = 0x000f;
    public static final int hou_c_main_cleansky = 0x0019;
    public static final int hou_c_main_sunny = 0x0000;
    public static final int hou_c_main_sunshine = 0x000e;
    public static final int hou_c_main_dry = 0x001b;

    public static final int hou_c_main_snow2 = 0x0016;
    public static final int hou_c_main_snow3 = 0x0017;
    public static final int hou_c_main_snowynight = 0x001f;

    public static final int hou_c_main_dust = 0x0021;
    public static final int hou_c_main_mist = 0x0020;
    public static final int hou_c_main_thunder = 0x0022;
    public static final int hou_c_main_thunder2 = 0x0023;

    public static final int hou_c_main_clean_default = 0x0018;
    public static final int hou_c_main_rain_default = 0x001e;


    /**
     * Fills the eleven JSON-carried fields through deserializeString. rn1 and lgt stay null, so
     * isValid returns false for such an instance and newCharData throws when it parses them.
     */
    public MainCharWeatherData(String s) {
        deserializeString(s);
    }

    /**
     * Leaves rn1 and lgt null, with the same effect on isValid and newCharData as the JSON
     * constructor.
     */
    public MainCharWeatherData(String baseDt, String date, String t3h, String pop, String sky, String pty, String wsd, String reh, String r06, String tmx, String tmn) {
        this.baseDt = baseDt;
        this.date= date;
        this.t3h = t3h;
        this.pop = pop;
        this.sky = sky;
        this.pty = pty;
        this.wsd = wsd;
        this.reh = reh;
        this.r06 = r06;
        this.tmx = tmx;
        this.tmn = tmn;
    }

    /**
     * The only constructor that sets all thirteen readings, and so the only one whose instances
     * can pass isValid.
     */
    public MainCharWeatherData(String base, String date, String t3h, String pop, String sky, String pty, String wsd, String reh, String r06, String tmx, String tmn, String rn1, String lgt) {
        this.baseDt  = base;
        this.date = date;
        this.t3h = t3h;
        this.pop = pop;
        this.sky = sky;
        this.pty = pty;
        this.wsd = wsd;
        this.reh = reh;
        this.r06 = r06;
        this.tmx = tmx;
        this.tmn = tmn;
        this.rn1 = rn1;
        this.lgt = lgt;

    }


    @Override
    public String toString() {
        return "base : " + baseDt +
                " date : " + date +
                " t3h : " + t3h +
                " pop : " + pop +
                " sky : " + sky +
                " pty : " + pty +
                " wsd : " + wsd +
                " reh : " + reh +
                " r06 : " + r06 +
                " tmx : " + tmx +
                " tmn : " + tmn +
                " rn1 : " + rn1 +
                " lgt : " + lgt;
    }

    /**
     * Checks only that each of the thirteen strings is non-null and non-empty, not that it is
     * numeric. Text such as a letter still passes here and later makes the parse calls in
     * newCharData or mainCharDataSet throw NumberFormatException.
     */
    public boolean isValid() {
        // baseDt, date, t3h, pop, sky, pty, wsd, reh, r06, tmx, tmn, rn1, lgt
        if (baseDt == null || baseDt.isEmpty())         return false;
        if (date == null || date.isEmpty())                 return false;
        if (t3h == null || t3h.isEmpty())                     return false;
        if (pop == null || pop.isEmpty())                     return false;
        if (sky == null || sky.isEmpty())                     return false;
        if (pty == null || pty.isEmpty())                     return false;
        if (wsd == null || wsd.isEmpty())                     return false;
        if (reh == null || reh.isEmpty())                     return false;
        if (r06 == null || r06.isEmpty())                     return false;
        if (tmx == null || tmx.isEmpty())                     return false;
        if (tmn == null || tmn.isEmpty())                     return false;
        if (rn1 == null || rn1.isEmpty())                     return false;
        if (lgt == null || lgt.isEmpty())                     return false;


        return true;
    }

    /**
     * Time tests use the device's current clock, not the hour in date. Rows that pass every
     * weather and time test are split by special code. A random row whose special test also passed
     * wins; failing that, a random plain row; failing that, the row at index 5 of the full list.
     */
    public NewCharData newCharData(Resources res) {
        ArrayList<NewCharData> charInfos = new ArrayList<NewCharData>();
        for (String row : res.getStringArray(R.array.main_char_rules)) {
            // Each row is pipe-separated and must give at least 21 fields. String.split drops
            // trailing empty fields, so a row whose last fields are empty yields a shorter array
            // and the indexing below throws ArrayIndexOutOfBoundsException.
            String[] c = row.split("\\|");
            // Boolean.parseBoolean gives true only for the text true in any letter case; any other
            // text in field 20 becomes false.
            charInfos.add(new NewCharData(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10], c[11], c[12], c[13], c[14], c[15], c[16], c[17], c[18], c[19], Boolean.parseBoolean(c[20])));
        }

        ArrayList<NewCharData> new_charInfos = new ArrayList<NewCharData>();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");

        // The clock time becomes an HHmm number: 14:05 formats to "1405" and parses to 1405, while
        // 00:30 gives "0030" and so 30.
        int time = Integer.parseInt(sdf.format(new Date()));

        // These parses throw on a null or non-numeric field, so the instance needs all readings
        // set, as only the thirteen-argument constructor does, and numeric.
        double temp = Double.parseDouble(t3h);
        double rn1_t = Double.parseDouble(rn1);
        double ws1 = Double.parseDouble(wsd);
        double reh_t = Double.parseDouble(reh);
        int lgt_t = Integer.parseInt(lgt);

        // Both derived values are computed once and reused for every row: discomport is read only
        // by special code 1, and feelTemp feeds the feel-temperature bounds.
        double discomport = getDisComport(temp, reh_t);
        double feelTemp = getFeelTemp(temp, reh_t, ws1);

        // Bundles the readings for the per-row checks; sky and pty stay raw strings, and time is
        // the clock value from above.
        NewCharDataSetting  current = new NewCharDataSetting(sky,pty,time,temp,rn1_t,ws1,reh_t, feelTemp);

        // A row survives only when all thirteen checks from NewCharDataSetting return true; how a
        // check treats an unset bound is decided inside that class.
        for(int i=0;i<charInfos.size();i++) {
            boolean skyT = current.skyCode(charInfos.get(i).skyType);
            boolean ptyT = current.ptyCode(charInfos.get(i).ptyType);
            boolean c_tempL = current.tempMin(charInfos.get(i).tempMin);
            boolean c_tempH = current.tempMax(charInfos.get(i).tempMax);
            boolean c_rainL = current.rn1Min(charInfos.get(i).rainMin);
            boolean c_rainH = current.rn1Max(charInfos.get(i).rainMax);
            boolean c_InWindL = current.wsMin(charInfos.get(i).windMin);
            boolean c_InWindH = current.wsMax(charInfos.get(i).windMax);
            boolean c_hmL = current.rehMin(charInfos.get(i).rehMin);
            boolean c_hmH = current.rehMax(charInfos.get(i).rehMax);
            boolean c_FeelTempL = current.feelTempMin(charInfos.get(i).feelTempMin);
            boolean c_FeelTempH = current.feelTempMax(charInfos.get(i).feelTempMax);
            boolean ctime = current.timeTotalCode(charInfos.get(i).timeMin, charInfos.get(i).timeMax, charInfos.get(i).timeTag);

            if(skyT && ptyT && ctime && c_tempL && c_tempH &&
                    c_rainL && c_rainH && c_InWindL && c_InWindH && c_hmL && c_hmH &&
                    c_FeelTempL && c_FeelTempH) {
                new_charInfos.add(charInfos.get(i));
            }
        }

        ArrayList<NewCharData> temp_new_charInfos = new_charInfos; // 날씨를 토대로 추려낸 조건부 정보
        ArrayList<NewCharData> special_infos = new ArrayList<NewCharData>(); // 특수 조건이 있는 친구들
        ArrayList<NewCharData> non_special_infos = new ArrayList<NewCharData>(); // 무-특수 조건의 친구들을 여기에 담자고요
        ArrayList<NewCharData> result_infos = new ArrayList<NewCharData>(); // 특수 조건까지 충족한 자식들을 여기 담자
        // Any non-zero etcSpecial marks a special row; the field must hold integer text, or
        // parseInt throws.
        for(int i=0;i<temp_new_charInfos.size();i++) {
            if(Integer.parseInt(temp_new_charInfos.get(i).etcSpecial) != 0) {
                // 특수한 일이 있는 캐릭터
                special_infos.add(temp_new_charInfos.get(i));
            } else {
                non_special_infos.add(temp_new_charInfos.get(i));
                // 무-특수 조건의 얘들을 여기에 넣는 거
            }
        }

        // 이제 특수 조건에 해당하는 얘들 검증
        // 0 특수 조건 없음(noSpecial)
        // 1 사용자 불쾌지수(discomport)
        // 3 사용자 습도(userReh)
        // 4 음력 날짜(lunar)
        // 5 낙뢰(lgt)

        if(special_infos.size() != 0) {
            // A special row whose extra test fails is dropped entirely; it does not fall back into
            // non_special_infos.
            for(int i=0; i<special_infos.size(); i++) {
                NewCharData candidate = special_infos.get(i);
                int specialT = Integer.parseInt(candidate.etcSpecial);
                // What the comma list means depends on the code: a threshold and a direction for
                // codes 1 and 3, a lunar-date range for code 4, and a single value for code 5.
                String[] obj = candidate.etcSpecialValue.split(",");
                switch (specialT) {
                    case 1:
                        int disT = Integer.parseInt(obj[0]);
                        String comT = obj[1];

                        // Only the exact lowercase words over and under act, and both compare
                        // inclusively; any other word adds nothing. Example: "75,over" keeps the
                        // row at a discomfort of 78.2 and drops it at 61.12.
                        if(comT.equals("over")) {
                            if(discomport >= disT) result_infos.add(special_infos.get(i));
                        } else if(comT.equals("under")) {
                            if(discomport <= disT) result_infos.add(special_infos.get(i));
                        }

                        break;
                    case 2:
                        break;
                    case 3:
                        int rehLimit = Integer.parseInt(obj[0]);
                        String comReh = obj[1];
                        // The same rule applied to raw humidity: "80,under" keeps the row at
                        // humidity 60 and drops it at 85.
                        if(comReh.equals("over")) {
                            if(reh_t >= rehLimit) result_infos.add(special_infos.get(i));
                        } else if(comReh.equals("under")) {
                            if(reh_t <= rehLimit) result_infos.add(special_infos.get(i));
                        }

                        break;
                    case 4:
                        // The lunar date is read again for each code-4 row and must fall in the
                        // inclusive range given by the two integer fields.
                        int nowDate = getLunarDate();
                        int min = Integer.parseInt(obj[0]);
                        int max = Integer.parseInt(obj[1]);

                        if(min <= nowDate && nowDate <= max) result_infos.add(special_infos.get(i));
                        break;
                    case 5:
                        int lgtValue = Integer.parseInt(obj[0]);
                        // The row is kept only on an exact integer match with the lightning
                        // reading parsed from lgt.
                        if(lgtValue == lgt_t) result_infos.add(special_infos.get(i));
                        break;
                    // Code 2 and any unlisted code add no row.
                    default:
                        break;
                }
            }
        }

        NewCharData resultChar;
        if(result_infos.size() != 0) {
            // 특수 조건을 충족한 얘들 중 랜덤으로 하나를 추출
            double random = Math.random();
            double size = result_infos.size();
            // Math.random is in [0, 1), so the floored product is an index from 0 to size minus 1,
            // giving each candidate equal odds. Example: size 3 and random 0.7 give 2.1, so index
            // 2.
            int index = (int)(random * size);
            resultChar = result_infos.get(index);
        } else if(result_infos.size() == 0 && non_special_infos.size() != 0) {
            // 없으면 무-특수 조건의 얘들 중에서 랜덤으로 추출
            double random = Math.random();
            double size = non_special_infos.size();
            int index = (int)(random * size);
            resultChar = non_special_infos.get(index);
        } else {
            // Reached when no row survives at all. It takes the sixth row of the full resource
            // list, so the array must hold at least six rows.
            resultChar = charInfos.get(5);
        }

        return resultChar;
    }


    /**
     * Formats today's device date as yyyy-MM-dd, slices characters 0 to 4, 5 to 7 and 8 to 10 into
     * year, month and day strings, and returns whatever integer LunarCalendar.getDate gives for
     * them. newCharData compares that integer with the code-4 ranges.
     */
    private int getLunarDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = sdf.format(new Date());
        String curYear = curDate.substring(0,4);
        String curMonth = curDate.substring(5,7);
        String curDay = curDate.substring(8,10);
        // 이게 양력 값이야.
        LunarCalendar lunarCalendar = new LunarCalendar(curYear, curMonth, curDay);
        // 위에서 구한 값을 넣어서 음력 날짜를 구해준다.
        int model = lunarCalendar.getDate();
        return model; // 그것을 리턴.
    }

    /**
     * Apparent temperature from air temperature in degrees, relative humidity in percent and wind
     * speed. The vapour pressure e is the saturation pressure times reh_t/100, and the result is
     * temp + 0.33e - 0.7 * wind - 4.
     */
    public double getFeelTemp(double temp, double reh_t, double ws1) {
        // Tf = Ta - (0.7 * V) + (0.33 * e) - 4.0;
        // Ta = 외기 온도


        double tdp = 6.1121 * Math.exp((17.502 * temp)/(240.97 + temp));

        // tdp is the saturation vapour pressure from the exponential formula above. Example: temp
        // 20, humidity 50 and wind 2 give tdp of about 23.37 and e of about 11.69, so 20 + 3.86 -
        // 1.4 - 4 = 18.46.
        double ftemp = temp + (0.33 * tdp * (reh_t/100.0)) - (ws1 * 0.7) - 4;

        return ftemp;
    }

    /**
     * Matches the readings against the static MainCharData table by the hour of the slot's own
     * date field, not the clock, and stores the chosen code in resultInfosIndex. Callers read that
     * field afterwards.
     */
    public MainCharImageData mainCharDataSet(int type) throws ParseException {
        // 이미 결과 인덱스가 정해져 있으면 그냥 이 함수 넘어가셔요.

        if(resultInfosIndex >= 0) {
            // A pick made earlier is kept, so repeated calls cost nothing and give the same
            // result.
            return null;
        }

        // pop and reh must be integer text here, such as "60"; "60.0" makes Integer.parseInt
        // throw, unlike the double parsing in newCharData.
        float temp = Float.parseFloat(t3h);
        int pop_t = Integer.parseInt(pop);
        int hm = Integer.parseInt(reh);
        float ws3 = Float.parseFloat(wsd);

        // Math.round(float) returns an int that widens back to float, so wind is compared as a
        // whole number: 3.5 becomes 4.0 and 3.4 becomes 3.0.
        ws3 = Math.round(ws3);

        int timeT;

        // A date that does not match the shared formatter's pattern makes this method throw
        // ParseException.
        Date m_date = CommonConst.SimpleDateFormatyyyyMMddHHmm.parse(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(m_date);
        // Only the hour is used; minutes in date play no part.
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        // 0 ~ 23
        timeT = hourOfDay;

        ArrayList<MainCharArray> result_array = new ArrayList<MainCharArray>(); // 1단계 걸러진 자식들(모다)
        ArrayList<String> only_force = new ArrayList<String>(); // 2단계 걸러진 자식들(강제)
        ArrayList<String> only_normal = new ArrayList<String>(); // 2단계 걸러진 자식들(일반)

        MainCharWeatherDataUtil current = new MainCharWeatherDataUtil(temp,pop_t,ws3,sky,pty,hm,timeT);
        // 0->sky
        // 1->pty
        // 2->timei min max 시간범위
        // 3->temp min max 온도범위
        // 4->pop min max 강수확률범위
        // 5->ws3 min max 묘사풍속범위
        // 6->hm min max 습도범위

        for(int i=0;i<MainCharData.length;i++) {

            // Each bound goes to MainCharWeatherDataUtil as the raw table string, null included,
            // and the row counts only if all twelve checks pass.
            boolean skyT = current.skyCode(MainCharData[i][0][0]);
            boolean ptyT = current.ptyCode(MainCharData[i][1][0]);
            boolean timeMin = current.startTime(MainCharData[i][2][0]);
            boolean timeMax = current.endTime(MainCharData[i][2][1]);
            boolean tempMin = current.minTemp(MainCharData[i][3][0]);
            boolean tempMax = current.maxTemp(MainCharData[i][3][1]);
            boolean popMin = current.minPop(MainCharData[i][4][0]);
            boolean popMax = current.maxPop(MainCharData[i][4][1]);
            boolean ws3Min = current.minWs(MainCharData[i][5][0]);
            boolean ws3Max = current.maxWs(MainCharData[i][5][1]);
            boolean hmMin = current.minReh(MainCharData[i][6][0]);
            boolean hmMax = current.maxReh(MainCharData[i][6][1]);

            if ((skyT && ptyT && timeMin && timeMax && tempMin && tempMax
                    && popMin && popMax && ws3Min && ws3Max && hmMin && hmMax)) {
                // Only the character name and the force text are kept. A name reached by two
                // matching rows is listed twice, which doubles its weight in the random pick
                // below.
                result_array.add(new MainCharArray(
                        MainCharData[i][7][0]
                        ,MainCharData[i][8][0]));
            }
        }

        for(int i=0;i<result_array.size();i++) {
            // 강제 on인 얘들과 나머지를 나눈다
            if (result_array.get(i).force.equals("on")) {
                // equals on the table text means only the exact value on promotes a row; every
                // other value goes to the normal list.
                only_force.add(result_array.get(i).c_main);
            } else {
                only_normal.add(result_array.get(i).c_main);
            }
        }

        double forceRandom = Math.random();
        double forceSize = only_force.size();
        // Both indexes are drawn before the list is chosen; for an empty list the index is 0 and
        // is never read.
        int forceIndex = (int)(forceRandom * forceSize);

        double normalRandom = Math.random();
        double normalSize = only_normal.size();
        int normalIndex = (int)(normalRandom * normalSize);

        // case 1 강제 0개, 모다 0개
        if(only_force.size() == 0 && only_normal.size() == 0) {
            // No row matched, so code 0 is stored, the same value as hou_c_main_sunny.
            resultInfosIndex = 0;
        } else if(only_force.size() != 0) {
            // case 2에서 강제가 1개 이상
            resultInfosIndex = MainCharWeatherDataUtil.convertCharString(only_force.get(forceIndex));
            // 강제 중 랜덤으로 하나를 고른다.
        } else if (only_force.size() == 0) {
            // 강제 아무것도 없을 때만
            resultInfosIndex = MainCharWeatherDataUtil.convertCharString(only_normal.get(normalIndex));
        }

        // Null is returned on every path; the outcome lives only in resultInfosIndex.
        return null;
    }


    /**
     * Writes eleven readings, with baseDt under the key base. rn1 and lgt are not written, so a
     * copy read back through deserializeString fails isValid. A null field is left out of the
     * object, so reading it back stops at that key.
     */
    public String serializeString(){
        JSONObject rObj = new JSONObject();

        try {
            rObj.put("base", baseDt);
            rObj.put("date", date);
            rObj.put("t3h", t3h);
            rObj.put("pop", pop);
            rObj.put("sky", sky);
            rObj.put("pty", pty);
            rObj.put("wsd", wsd);
            rObj.put("reh", reh);
            rObj.put("r06", r06);
            rObj.put("tmx", tmx);
            rObj.put("tmn", tmn);
        } catch (JSONException e) {
            // On failure the exception is only printed, and the object built so far is still
            // returned.
            e.printStackTrace();
        }
        return rObj.toString();
    }

    /**
     * Counts hours 6 through 18 inclusive as day, so hour 18 gives true and hour 19 gives false. A
     * date that does not match the pattern throws ParseException.
     */
    private boolean isDayForDate(String dateStr) throws ParseException {
        Date m_date = CommonConst.SimpleDateFormatyyyyMMddHHmm.parse(dateStr);
        Calendar cal = Calendar.getInstance();
        cal.setTime(m_date);
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        // 0 ~ 23

        if(hourOfDay >= 6 && hourOfDay <= 18) {
            return true;
        } else {
            return false;
        }
        // 6 ~ 18
    }

    private void deserializeString(String targetString) {
        try {
            // getString throws JSONException on a missing key, which skips the remaining keys;
            // numeric JSON values come back as their text.
            JSONObject temp = new JSONObject(targetString);
            baseDt = temp.getString("base");
            date = temp.getString("date");
            t3h = temp.getString("t3h");
            pop = temp.getString("pop");
            sky = temp.getString("sky");
            pty = temp.getString("pty");
            wsd = temp.getString("wsd");
            reh = temp.getString("reh");
            r06 = temp.getString("r06");
            tmx = temp.getString("tmx");
            tmn = temp.getString("tmn");
        } catch (JSONException e) {
            // The error is only printed. Fields read before the failing key keep their new values,
            // and later ones stay null for a fresh instance.
            e.printStackTrace();
        }
    }
    /**
     * sky is the sky code 1-4 and pty the precipitation code 1-3. Other codes add nothing, and
     * non-numeric input throws NumberFormatException. Example: ("3", "1") gives "구름많음 비".
     * Precipitation code 0 leaves only the sky text with its trailing space.
     */
    public static String makeString(String sky, String pty) {
        String tmpString = "";
        switch(Integer.parseInt(sky)) {
            case 1 :
                tmpString+="";
                tmpString += "맑음 ";
                break;
            case 2 :
                tmpString+="";
                tmpString += "구름조금 ";
                break;
            case 3 :
                tmpString+="";
                tmpString += "구름많음 ";
                break;
            case 4 :
                tmpString+="";
                tmpString += "흐림 ";
        }
        // Neither switch has a default case, so sky "7" with pty "2" gives just "비눈", and sky "4"
        // with pty "3" gives "흐림 눈".
        switch(Integer.parseInt(pty)) {
            case 1 :
                tmpString+="비";
                break;
            case 2 :
                tmpString+="비눈";
                break;
            case 3 :
                tmpString+="눈";
                break;
        }
        return tmpString;
        // 하늘상태 + 강수형태 더해줌
    }

    /**
     * Discomfort index temp - 0.55 * (1 - rh/100) * (temp - 26) + 32, where MODE_SUMMER scales
     * temp by 1.0. Example: temp 30 and humidity 60 give 0.55 * 0.4 * 4 = 0.88, so 30 - 0.88 + 32
     * = 61.12.
     */
    private double getDisComport(double temp, double rehT) {
        double MODE_SUMMER = 1.0;
        double reT = (temp * MODE_SUMMER - 0.55*(1.0-(rehT/100.0))
                * (temp * MODE_SUMMER-26.0) + 32.0);

        return reT;

    }




    /**
     * Inner, non-static holder that pairs one matched table row's character name with its force
     * text; only mainCharDataSet creates it.
     */
    class MainCharArray {
        // 캐릭터 자식 정보를 취합할 클래스, 필요에 따라 추가
        public String c_main = null;
        public String force = null;
        public MainCharArray(String c_main, String force) {
            this.c_main = c_main;
            this.force = force;
        }
    }

    /**
     * mainCharDataSet scans every row, and each row has nine groups. The last two give the
     * character string passed to convertCharString and the force flag. Row order does not change
     * the odds, since every matching row is collected before the random pick. Clear-weather rows
     * give a sky code with pty "0"; precipitation rows leave sky null and key on pty codes 1 to 8.
     */
    private static final String[][][] MainCharData = {
            // Format : {sky}, {pty}, {시간 min, max}, {온도 min, max}, {강수확률 min, max}, {풍속 min, max}, {습도 min, max}, {캐릭터}, {강제 on/off}
            // null 이면 조건 없음

            // 구분 -> 비 안 오는 날
            {{"1"}, {"0"}, {"7", "16"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_clean_default"}, {"off"}},
            {{"1"}, {"0"}, {"4", "7"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cool2"}, {"off"}},
            {{"1"}, {"0"}, {"16", "20"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cool2"}, {"off"}},
            {{"1"}, {"0"}, {"11", "17"}, {"5", "29"}, {null, "30"}, {null, "4"}, {null, "70"}, {"hou_c_main_sunny"}, {"off"}},
            {{"1"}, {"0"}, {"13", "17"}, {"10", "25"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_nap"}, {"off"}},
            {{"1"}, {"0"}, {"12", "17"}, {"10", "29"}, {null, "30"}, {null, "4"}, {"40", "70"}, {"hou_c_main_sunshine"}, {"on"}},
            {{"1"}, {"0"}, {null, null}, {"30", null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_hot"}, {"off"}},
            {{"1"}, {"0"}, {"11", "18"}, {"30", null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_melt"}, {"off"}},
            {{"1"}, {"0"}, {null, null}, {"32", null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_hot2"}, {"off"}},
            {{"1"}, {"0"}, {null, null}, {"32", null}, {null, null}, {null, null}, {"80", null}, {"hou_c_main_hot3"}, {"on"}},
            {{"1"}, {"0"}, {"7", "11"}, {"7", "20"}, {null, "20"}, {null, "4"}, {"40", "70"}, {"hou_c_main_cool2"}, {"off"}},
            {{"1"}, {"0"}, {"7", "16"}, {null, null}, {null, "20"}, {null, "4"}, {"40", "70"}, {"hou_c_main_cleansky"}, {"on"}},
            {{"1"}, {"0"}, {"0", "6"}, {"-5", "5"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold3"}, {"on"}},
            {{"1"}, {"0"}, {"18", "24"}, {"-5", "5"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold3"}, {"on"}},
            {{"1"}, {"0"}, {null, null}, {"-15", "0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_ahchoo"}, {"off"}},
            {{"1"}, {"0"}, {"17", "24"}, {"-30", "-10"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cold5"}, {"on"}},
            {{"1"}, {"0"}, {null, null}, {"-30", "-10"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold4"}, {"off"}},
            {{"1"}, {"0"}, {"20", "24"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_moonnight"}, {"off"}},
            {{"1"}, {"0"}, {"0", "4"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_moonnight"}, {"off"}},
            {{"1"}, {"0"}, {"0", "4"}, {null, null}, {null, "30"}, {null, null}, {null, null}, {"hou_c_main_fullmoon"}, {"off"}},
            {{"1"}, {"0"}, {"23", "24"}, {"-30", "-0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_longnight"}, {"off"}},
            {{"1"}, {"0"}, {"0", "4"}, {"-30", "-0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_longnight"}, {"off"}},
            {{"1"}, {"0"}, {"23", "24"}, {"-30", "-0"}, {null, "20"}, {null, null}, {null, null}, {"hou_c_main_winternight"}, {"on"}},
            {{"1"}, {"0"}, {"0", "1"}, {"-30", "-0"}, {null, "20"}, {null, null}, {null, null}, {"hou_c_main_winternight"}, {"on"}},
            {{"1"}, {"0"}, {"10", "17"}, {null, null}, {null, null}, {null, null}, {null, "20"}, {"hou_c_main_dry"}, {"on"}},

            {{"2"}, {"0"}, {"13", "16"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_dayfewcloud"}, {"off"}},
            {{"2"}, {"0"}, {"4", "7"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cool2"}, {"off"}},
            {{"2"}, {"0"}, {"16", "20"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cool2"}, {"off"}},
            {{"2"}, {"0"}, {"7", "13"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cleansky"}, {"off"}},
            {{"2"}, {"0"}, {"13", "17"}, {"10", "25"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_nap"}, {"off"}},
            {{"2"}, {"0"}, {"6", "12"}, {"7", "20"}, {null, "20"}, {null, "4"}, {"40", "70"}, {"hou_c_main_cool2"}, {"off"}},
            {{"2"}, {"0"}, {"13", "16"}, {"10", "29"}, {null, "30"}, {null, "4"}, {"40", "70"}, {"hou_c_main_sunshine"}, {"on"}},
            {{"2"}, {"0"}, {"18", "24"}, {"-5", "5"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold3"}, {"on"}},
            {{"2"}, {"0"}, {"11", "18"}, {"30", null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_melt"}, {"off"}},
            {{"2"}, {"0"}, {null, null}, {"30", null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_hot"}, {"off"}},
            {{"2"}, {"0"}, {null, null}, {"32", null}, {null, null}, {null, null}, {"80", null}, {"hou_c_main_hot3"}, {"on"}},
            {{"2"}, {"0"}, {null, null}, {"-15", "0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_ahchoo"}, {"off"}},
            {{"2"}, {"0"}, {null, null}, {"-30", "-10"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cold5"}, {"on"}},
            {{"2"}, {"0"}, {null, null}, {"-30", "-10"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold4"}, {"off"}},
            {{"2"}, {"0"}, {"20", "24"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_nightfewcloud"}, {"off"}},
            {{"2"}, {"0"}, {"0", "4"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_nightfewcloud"}, {"off"}},
            {{"2"}, {"0"}, {"0", "4"}, {null, null}, {null, "30"}, {null, null}, {null, null}, {"hou_c_main_fullmoon"}, {"off"}},
            {{"2"}, {"0"}, {"23", "24"}, {"-30", "-0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_longnight"}, {"off"}},
            {{"2"}, {"0"}, {"0", "4"}, {"-30", "-0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_longnight"}, {"off"}},
            {{"2"}, {"0"}, {"23", "24"}, {"-30", "-0"}, {null, "20"}, {null, null}, {null, null}, {"hou_c_main_winternight"}, {"on"}},
            {{"2"}, {"0"}, {"0", "1"}, {"-30", "-0"}, {null, "20"}, {null, null}, {null, null}, {"hou_c_main_winternight"}, {"on"}},
            {{"2"}, {"0"}, {"10", "17"}, {null, null}, {null, null}, {null, null}, {null, "20"}, {"hou_c_main_dry"}, {"on"}},

            {{"3"}, {"0"}, {"13", "16"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_daymanycloud"}, {"off"}},
            {{"3"}, {"0"}, {"4", "7"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cool2"}, {"off"}},
            {{"3"}, {"0"}, {"16", "20"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cool2"}, {"off"}},
            {{"3"}, {"0"}, {"7", "13"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cleansky"}, {"off"}},
            {{"3"}, {"0"}, {"13", "17"}, {"10", "25"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_nap"}, {"off"}},
            {{"3"}, {"0"}, {null, null}, {"30", null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_hot"}, {"off"}},
            {{"3"}, {"0"}, {null, null}, {"32", null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_hot2"}, {"off"}},
            {{"3"}, {"0"}, {null, null}, {"32", null}, {null, null}, {null, null}, {"80", null}, {"hou_c_main_hot3"}, {"on"}},
            {{"3"}, {"0"}, {"18", "24"}, {"-5", "5"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold3"}, {"on"}},
            {{"3"}, {"0"}, {null, null}, {"-30", "-10"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cold5"}, {"on"}},
            {{"3"}, {"0"}, {null, null}, {"-30", "-10"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold4"}, {"off"}},
            {{"3"}, {"0"}, {null, null}, {"-15", "0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_ahchoo"}, {"off"}},
            {{"3"}, {"0"}, {"20", "24"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_nightmanycloud"}, {"off"}},
            {{"3"}, {"0"}, {"0", "4"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_nightmanycloud"}, {"off"}},
            {{"3"}, {"0"}, {"23", "24"}, {"-30", "-0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_longnight"}, {"off"}},
            {{"3"}, {"0"}, {"0", "4"}, {"-30", "-0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_longnight"}, {"off"}},
            {{"3"}, {"0"}, {"23", "24"}, {"-30", "-0"}, {null, "20"}, {null, null}, {null, null}, {"hou_c_main_winternight"}, {"on"}},
            {{"3"}, {"0"}, {"0", "1"}, {"-30", "-0"}, {null, "20"}, {null, null}, {null, null}, {"hou_c_main_winternight"}, {"on"}},
            {{"3"}, {"0"}, {"10", "17"}, {null, null}, {null, null}, {null, null}, {null, "20"}, {"hou_c_main_dry"}, {"on"}},

            {{"4"}, {"0"}, {null, null}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_overcloud"}, {"off"}},
            {{"4"}, {"0"}, {null, null}, {"30", "35"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_hot"}, {"off"}},
            {{"4"}, {"0"}, {null, null}, {"36", null}, {null, null}, {null, null}, {"80", null}, {"hou_c_main_hot3"}, {"on"}},
            {{"4"}, {"0"}, {"18", "24"}, {"-5", "5"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold3"}, {"on"}},
            {{"4"}, {"0"}, {null, null}, {"-15", "0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_ahchoo"}, {"off"}},
            {{"4"}, {"0"}, {null, null}, {"-30", "-10"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cold5"}, {"on"}},
            {{"4"}, {"0"}, {"23", "24"}, {"-30", "-0"}, {null, "20"}, {null, null}, {null, null}, {"hou_c_main_winternight"}, {"on"}},
            {{"4"}, {"0"}, {"0", "1"}, {"-30", "-0"}, {null, "20"}, {null, null}, {null, null}, {"hou_c_main_winternight"}, {"on"}},
            {{"4"}, {"0"}, {"10", "17"}, {null, null}, {null, null}, {null, null}, {null, "20"}, {"hou_c_main_dry"}, {"on"}},

            // 구분 -> 비, 눈 등이 오는 날 (sky 무관)
            {{null}, {"1"}, {null, null}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_rain_default"}, {"off"}},
            {{null}, {"1"}, {"17", "22"}, {null, null}, {"60", "80"}, {null, null}, {null, null}, {"hou_c_main_rainwithpizza"}, {"off"}},
            {{null}, {"1"}, {null, null}, {null, null}, {"80", "100"}, {null, null}, {null, null}, {"hou_c_main_houhou"}, {"off"}},
            {{null}, {"1"}, {null, null}, {"-10", "0"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold4"}, {"off"}},
            {{null}, {"1"}, {null, null}, {"-30", "-10"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cold5"}, {"off"}},
            {{null}, {"2"}, {null, null}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_snowhou"}, {"off"}},
            {{null}, {"2"}, {null, null}, {"-30", "-10"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cold5"}, {"off"}},
            {{null}, {"3"}, {null, null}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_snow2"}, {"off"}},
            {{null}, {"3"}, {null, null}, {null, "0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_snow3"}, {"off"}},
            {{null}, {"3"}, {null, null}, {"-10", "0"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold2"}, {"off"}},
            {{null}, {"3"}, {null, null}, {"-30", "-10"}, {null, null}, {"4", null}, {null, null}, {"hou_c_main_cold4"}, {"off"}},
            {{null}, {"3"}, {null, null}, {"-30", "-10"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_cold5"}, {"off"}},
            {{null}, {"3"}, {"20", "24"}, {null, "0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_snowynight"}, {"off"}},
            {{null}, {"3"}, {"0", "3"}, {null, "0"}, {null, null}, {null, null}, {null, null}, {"hou_c_main_snowynight"}, {"off"}},
            {{null}, {"4"}, {null, null}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_mist"}, {"off"}},
            {{null}, {"5"}, {null, null}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_mist"}, {"off"}},
            {{null}, {"6"}, {null, null}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_mist"}, {"off"}},
            {{null}, {"7"}, {null, null}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_dust"}, {"off"}},
            {{null}, {"8"}, {null, null}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_thunder"}, {"off"}},
            {{null}, {"8"}, {"18", "24"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_thunder2"}, {"off"}},
            {{null}, {"8"}, {"0", "3"}, {null, null}, {null, null}, {null, null}, {null, null}, {"hou_c_main_thunder2"}, {"off"}}
    };
}
