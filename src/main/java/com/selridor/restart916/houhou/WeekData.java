/*
 * Models one weather entry (a day or a time slot) and turns its condition text and temperature
 * into drawable resource ids and display text. Each of the four constructors fills the fields from
 * a different source record, and merge can later overlay fields from a second record onto the same
 * entry. The image lookups read the fields: getImageIdByName builds a drawable name from value,
 * while getImageId matches value against localized keywords and then picks a temperature band
 * using t3h. getWeekWordingConverter maps the wording drawables that getImageId returns to fixed
 * Korean captions, and getWeekDate and getWeekText format the date string.
 */
package com.selridor.restart916.houhou;

import android.content.Context;
import android.content.res.Resources;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One weather entry whose value and t3h together choose an icon; Serializable so an instance can
 * be passed whole, as long as every field stays serializable.
 */
public class WeekData implements Serializable {
    /**
     * Mode selectors for getImageId and getImageIdByName. Both switch on these values, so each must
     * stay distinct.
     */
    public final static int WEEK_GIF = 0;
    public final static int WEEK = 1;
    public final static int TODAY = 2;
    public final static int WIDGET = 3;
    public final static int TODAY2X = 4;
    public final static int TODAY_WORDING = 5;
    public final static int WEEK_WORDING = 6;
    public final static int MAP = 7;

    /**
     * Date as a compact digit string; getWeekText parses it with a shared formatter from
     * CommonConst and getWeekDate slices characters 6 to 8 from it.
     */
    public String date;
    /**
     * Condition key: getImageId reads it as text searched for localized keywords, and
     * getImageIdByName reads it as a fragment of a drawable name, so both methods need it
     * non-null.
     */
    public String value;
    /**
     * Daily maximum and minimum temperatures kept as strings and parsed with Float.valueOf
     * whenever both are present; null means not known yet.
     */
    public String tamax, tamin;
    /**
     * Temperature used to pick icon bands; it is either a reading copied from a source record or
     * the mean of tamax and tamin, and it stays 0 when neither was available.
     */
    public float t3h;

    /**
     * Free-text messages, set only by the first constructor and left null by the others.
     */
    public String mainMsg, subMsg;

    /**
     * Builds an entry from forecast strings; tamax and tamin must parse as floats when both are
     * non-null, or a NumberFormatException is thrown.
     */
    public WeekData(String date, String value, String tamax, String tamin, String mainMsg, String subMsg) {
        this.date = date;
        this.value = value;
        this.tamax = tamax;
        this.tamin = tamin;
        this.mainMsg = mainMsg;
        this.subMsg = subMsg;

        // Averages only when both ends are known, e.g. tamax "10" and tamin "4" give t3h (10 + 4)
        // / 2 = 7.0; if either is null, t3h keeps its default of 0.
        if(tamax != null && tamin != null) {
            t3h = (Float.valueOf(tamax) + Float.valueOf(tamin)) / 2;
        }
    }

    /**
     * Builds an entry from a current-conditions record: the temperature comes straight from
     * nt.t3h, and the icon key from nt.icon.
     */
    public WeekData(String date, TodayData nt) {
        t3h = Float.parseFloat(nt.t3h);
        this.date = date;
        value = nt.icon;
        // Both bounds are cleared so that a later merge with a forecast entry can supply them and
        // recompute t3h.
        tamax = null;
        tamin = null;
    }

    /**
     * Builds an entry from a three-hour slot; date, tamax and tamin stay null, so getWeekDate and
     * getWeekText need date set first.
     */
    public WeekData(TodayThreeHourData threeHour){
        t3h = Float.parseFloat(threeHour.temp);
        value = threeHour.icon;
    }
    /**
     * Builds an entry from a main-character record, deriving the icon key from its sky and pty
     * codes through MainCharWeatherData.makeString.
     */
    public WeekData(MainCharWeatherData m) {
        t3h = Float.parseFloat(m.t3h);
        this.date = m.date;
        value = MainCharWeatherData.makeString(m.sky, m.pty);
        tamax = null;
        tamin = null;
    }

    /**
     * Debug text listing date, value, both bounds and t3h; unset fields print as "null".
     */
    public String toString() {
        return "WeekData date : " + date + " " + value + " " + tamax + " " + tamin + " " + String.valueOf(t3h);
    }
    /**
     * Overlays wd onto this entry: each non-null bound replaces the current one, and value is
     * replaced only by a non-empty string, so a sparse record never erases known data.
     */
    public void merge(WeekData wd) {
        if (wd.tamax != null) {
            tamax = wd.tamax;
        }
        if (wd.tamin != null) {
            tamin = wd.tamin;
        }
        if(wd.value != null && !wd.value.equals("")) {
            value = wd.value;
        }
        // Recomputed from the merged bounds, which may come from either entry, e.g. a t3h of 15
        // taken from a current reading becomes 16 after merging tamax "20" and tamin "12"; with a
        // bound still missing, the earlier t3h is kept.
        if(tamax != null && tamin != null) {
            t3h = (Float.valueOf(tamax) + Float.valueOf(tamin)) / 2;
        }
    }
    /**
     * Resolves a drawable by building its name from value and mode, then looking it up at run
     * time, so it works for any value that has a matching resource. For example, value "rain" in
     * TODAY2X mode gives "hou_2p_timebt_rain_2x".
     */
    public int getImageIdByName(Context context, int mode) {
        String iconString = "";
        // The key "windycloud2" is handled apart: its icon names drop the trailing 2, and both
        // wording modes point to the coldcloud caption.
        if(value.equals("windycloud2")) {
            switch (mode) {
                case WIDGET:
                    iconString = "hou_2p_weekbt_windycloud";
                    break;
                case WEEK_GIF:
                    iconString = "hou_2p_timebt_windycloud_gif";
                    break;
                case WEEK:
                    iconString = "hou_2p_weekbt_windycloud";
                    break;
                case TODAY:
                    iconString = "hou_2p_timebt_windycloud";
                    break;
                case TODAY2X:
                    iconString = "hou_2p_timebt_windycloud_2x";
                    break;
                case TODAY_WORDING:
                    iconString = "hou_2p_maintext_coldcloud";
                    break;
                case WEEK_WORDING:
                    iconString = "hou_2p_maintext_coldcloud";
                    break;
                case MAP:
                    iconString =
                            "hou_3p_bt_windycloud";
                    break;
            }
        }
        else {
            // General case: the mode picks a prefix (weekbt, timebt, maintext or 3p_bt) and
            // sometimes a _gif or _2x suffix around value; WIDGET and WEEK build the same name,
            // and so do the two wording modes.
            switch(mode) {
                case WIDGET:
                    iconString = "hou_2p_weekbt_"+value;
                    break;
                case WEEK_GIF:
                    iconString = "hou_2p_timebt_"+value+"_gif";
                    break;
                case WEEK:
                    iconString = "hou_2p_weekbt_"+value;
                    break;
                case TODAY:
                    iconString = "hou_2p_timebt_"+value;
                    break;
                case TODAY2X:
                    iconString =  "hou_2p_timebt_"+value+"_2x";
                    break;
                case TODAY_WORDING:
                    iconString ="hou_2p_maintext_"+value;
                    break;
                case WEEK_WORDING:
                    iconString = "hou_2p_maintext_"+value;
                    break;
                case MAP:
                    iconString =
                            "hou_3p_bt_"+value
                            ;
                    break;
            }
        }
        // An unknown mode leaves iconString empty, and getIdentifier returns 0 for a name with no
        // matching drawable, so callers get 0 rather than an exception.
        return  context.getResources().getIdentifier(iconString, "drawable", context.getPackageName());
    }

    /**
     * Picks a drawable from compile-time ids by searching value for localized keywords in a fixed
     * order; the first matching branch wins, and any case not handled by a branch falls through to
     * the cool icon at the end.
     */
    public int getImageId(Resources res, int mode) {
        if(value.contains(res.getText(R.string.dust))) {
            switch(mode) {
                case WEEK_GIF:
                    return R.drawable.hou_2p_timebt_dust_gif;
                case WEEK:
                    return R.drawable.hou_2p_weekbt_dust;
                case TODAY:
                    return R.drawable.hou_2p_timebt_dust;
                case TODAY2X:
                    return R.drawable.hou_2p_timebt_dust_2x;
                case WIDGET:
                    return R.drawable.hou_2p_weekbt_dust;
                case TODAY_WORDING:
                    return R.drawable.hou_2p_maintext_dust;
                case WEEK_WORDING:
                    return R.drawable.hou_2p_maintext_dust;
                case MAP:
                    return R.drawable.hou_3p_bt_dust;
            }
        }
        else if(value.contains(res.getText(R.string.mist1)) || value.contains(res.getText(R.string.mist2)) || value.contains(res.getText(R.string.mist3)) ) {
            switch(mode) {
                case WEEK_GIF:
                    return R.drawable.hou_2p_timebt_mist_gif;
                case WEEK:
                    return R.drawable.hou_2p_weekbt_mist;
                case TODAY:
                    return R.drawable.hou_2p_timebt_mist;
                case TODAY2X:
                    return R.drawable.hou_2p_timebt_mist_2x;
                case WIDGET:
                    return R.drawable.hou_2p_weekbt_mist;
                case TODAY_WORDING:
                    return R.drawable.hou_2p_maintext_mist;
                case WEEK_WORDING:
                    return R.drawable.hou_2p_maintext_mist;
                case MAP:
                    return R.drawable.hou_3p_bt_mist;
            }
        }
        else if(value.contains(res.getText(R.string.rain)) && value.contains(res.getText(R.string.snow)) ) {
            switch(mode) {
                case WEEK_GIF:
                    return R.drawable.hou_2p_timebt_snowhouhou_gif;
                case WEEK:
                    return R.drawable.hou_2p_weekbt_snowhouhou;
                case TODAY:
                    return R.drawable.hou_2p_timebt_snowhouhou;
                case TODAY2X:
                    return R.drawable.hou_2p_timebt_snowhouhou_2x;
                case WIDGET:
                    return R.drawable.hou_2p_weekbt_snowhouhou;
                case TODAY_WORDING:
                    return R.drawable.hou_2p_maintext_snowhouhou;
                case WEEK_WORDING:
                    return R.drawable.hou_2p_maintext_snowhouhou;
                case MAP:
                    return R.drawable.hou_3p_bt_snowhouhou;
            }
        }
        else if(value.contains(res.getText(R.string.rain))) {
            switch(mode) {
                case WEEK_GIF:
                    return R.drawable.hou_2p_timebt_rain_gif;
                case WEEK:
                    return R.drawable.hou_2p_weekbt_rain;
                case TODAY:
                    return R.drawable.hou_2p_timebt_rain;
                case TODAY2X:
                    return R.drawable.hou_2p_timebt_rain_2x;
                case WIDGET:
                    return R.drawable.hou_2p_weekbt_rain;
                case TODAY_WORDING:
                    return R.drawable.hou_2p_maintext_rain;
                case WEEK_WORDING:
                    return R.drawable.hou_2p_maintext_rain;
                case MAP:
                    return R.drawable.hou_3p_bt_rain;
            }
        }
        else if(value.contains(res.getText(R.string.snow))) {
            switch(mode) {
                case WEEK_GIF:
                    return R.drawable.hou_2p_timebt_snow_gif;
                case WEEK:
                    return R.drawable.hou_2p_weekbt_snow;
                case TODAY:
                    return R.drawable.hou_2p_timebt_snow;
                case TODAY2X:
                    return R.drawable.hou_2p_timebt_snow_2x;
                case WIDGET:
                    return R.drawable.hou_2p_weekbt_snow;
                case TODAY_WORDING:
                    return R.drawable.hou_2p_maintext_snow;
                case WEEK_WORDING:
                    return R.drawable.hou_2p_maintext_snow;
                case MAP:
                    return R.drawable.hou_3p_bt_snow;
            }
        }
        else if(value.contains(res.getText(R.string.overCloud) )) {
            switch(mode) {
                case WEEK_GIF:
                    return R.drawable.hou_2p_timebt_overcloud_gif;
                case WEEK:
                    return R.drawable.hou_2p_weekbt_overcloud;
                case TODAY:
                    return R.drawable.hou_2p_timebt_overcloud;
                case TODAY2X:
                    return R.drawable.hou_2p_timebt_overcloud_2x;
                case WIDGET:
                    return R.drawable.hou_2p_weekbt_overcloud;
                case TODAY_WORDING:
                    return R.drawable.hou_2p_maintext_overcloud;
                case WEEK_WORDING:
                    return R.drawable.hou_2p_maintext_overcloud;
                case MAP:
                    return R.drawable.hou_3p_bt_overcloud;
            }
        }
        else if(value.contains(res.getText(R.string.cloud)) ) {
            if(value.contains(res.getText(R.string.few))) {
                // Few clouds at 10 or below use the windy-cloud icon, and at 11 or above the
                // few-cloud icon; a reading strictly between them, such as 10.5, matches neither
                // and ends at cool.
                if(t3h <= 10) {
                    switch(mode) {
                        case WEEK_GIF:
                            return R.drawable.hou_2p_timebt_windycloud_gif;
                        case WEEK:
                            return R.drawable.hou_2p_weekbt_windycloud;
                        case TODAY:
                            return R.drawable.hou_2p_timebt_windycloud;
                        case TODAY2X:
                            return R.drawable.hou_2p_timebt_windycloud_2x;
                        case WIDGET:
                            return R.drawable.hou_2p_weekbt_windycloud;
                        case TODAY_WORDING:
                            return R.drawable.hou_2p_maintext_windycloud;
                        case WEEK_WORDING:
                            return R.drawable.hou_2p_maintext_windycloud;
                        case MAP:
                            return R.drawable.hou_3p_bt_windycloud;
                    }
                }
                else if(t3h >= 11) {
                    switch(mode) {
                        case WEEK_GIF:
                            return R.drawable.hou_2p_timebt_fewcloud_gif;
                        case WEEK:
                            return R.drawable.hou_2p_weekbt_fewcloud;
                        case TODAY:
                            return R.drawable.hou_2p_timebt_fewcloud;
                        case TODAY2X:
                            return R.drawable.hou_2p_timebt_fewcloud_2x;
                        case WIDGET:
                            return R.drawable.hou_2p_weekbt_fewcloud;
                        case TODAY_WORDING:
                            return R.drawable.hou_2p_maintext_fewcloud;
                        case WEEK_WORDING:
                            return R.drawable.hou_2p_maintext_fewcloud;
                        case MAP:
                            return R.drawable.hou_3p_bt_fewcloud;

                    }
                }
            }
            else if(value.contains(res.getText(R.string.many))) {
                // Many clouds at -1 or below use the windy-cloud image but the coldcloud caption,
                // up to 29 plain cloud, and 30 and up hot cloud; a reading such as 29.5 falls
                // between the last two bands and ends at cool.
                if(t3h <= -1) {
                    switch(mode) {
                        case WEEK_GIF:
                            return R.drawable.hou_2p_timebt_windycloud_gif;
                        case WEEK:
                            return R.drawable.hou_2p_weekbt_windycloud;
                        case TODAY:
                            return R.drawable.hou_2p_timebt_windycloud;
                        case TODAY2X:
                            return R.drawable.hou_2p_timebt_windycloud_2x;
                        case WIDGET:
                            return R.drawable.hou_2p_weekbt_windycloud;
                        case TODAY_WORDING:
                            return R.drawable.hou_2p_maintext_coldcloud;
                        case WEEK_WORDING:
                            return R.drawable.hou_2p_maintext_coldcloud;
                        case MAP:
                            return R.drawable.hou_3p_bt_windycloud;
                    }
                }
                else if(t3h <= 29) {
                    switch(mode) {
                        case WEEK_GIF:
                            return R.drawable.hou_2p_timebt_cloud_gif;
                        case WEEK:
                            return R.drawable.hou_2p_weekbt_cloud;
                        case TODAY:
                            return R.drawable.hou_2p_timebt_cloud;
                        case TODAY2X:
                            return R.drawable.hou_2p_timebt_cloud_2x;
                        case WIDGET:
                            return R.drawable.hou_2p_weekbt_cloud;
                        case TODAY_WORDING:
                            return R.drawable.hou_2p_maintext_cloud;
                        case WEEK_WORDING:
                            return R.drawable.hou_2p_maintext_cloud;
                        case MAP:
                            return R.drawable.hou_3p_bt_cloud;
                    }
                }
                else if(t3h >= 30) {
                    switch(mode) {
                        case WEEK_GIF:
                            return R.drawable.hou_2p_timebt_hotcloud_gif;
                        case WEEK:
                            return R.drawable.hou_2p_weekbt_hotcloud;
                        case TODAY:
                            return R.drawable.hou_2p_timebt_hotcloud;
                        case TODAY2X:
                            return R.drawable.hou_2p_timebt_hotcloud_2x;
                        case WIDGET:
                            return R.drawable.hou_2p_weekbt_hotcloud;
                        case TODAY_WORDING:
                            return R.drawable.hou_2p_maintext_hotcloud;
                        case WEEK_WORDING:
                            return R.drawable.hou_2p_maintext_hotcloud;
                        case MAP:
                            return R.drawable.hou_3p_bt_hotcloud;
                    }
                }
            }
        }
        else {
            // No keyword matched, so the choice rests only on temperature: below 0 or from 11 to
            // 32 is sunny; because that test runs first, 30 to 32 is sunny too, and only readings
            // above 32 reach the hot branch. For example, t3h 5 matches neither test and gets the
            // cool icon.
            if(t3h < 0 || (t3h >= 11 && t3h <= 32)) {
                switch(mode) {
                    case WEEK_GIF:
                        return R.drawable.hou_2p_timebt_sunny_gif;
                    case WEEK:
                        return R.drawable.hou_2p_weekbt_sunny;
                    case TODAY:
                        return R.drawable.hou_2p_timebt_sunny;
                    case TODAY2X:
                        return R.drawable.hou_2p_timebt_sunny_2x;
                    case WIDGET:
                        return R.drawable.hou_2p_weekbt_sunny;
                    case TODAY_WORDING:
                        return R.drawable.hou_2p_maintext_sunny;
                    case WEEK_WORDING:
                        return R.drawable.hou_2p_maintext_sunny;
                    case MAP:
                        return R.drawable.hou_3p_bt_sunny;
                }
            }
            else if(t3h >= 30) {
                switch(mode) {
                    case WEEK_GIF:
                        return R.drawable.hou_2p_timebt_hot_gif;
                    case WEEK:
                        return R.drawable.hou_2p_weekbt_hot;
                    case TODAY:
                        return R.drawable.hou_2p_timebt_hot;
                    case TODAY2X:
                        return R.drawable.hou_2p_timebt_hot_2x;
                    case WIDGET:
                        return R.drawable.hou_2p_weekbt_hot;
                    case TODAY_WORDING:
                        return R.drawable.hou_2p_maintext_hot;
                    case WEEK_WORDING:
                        return R.drawable.hou_2p_maintext_hot;
                    case MAP:
                        return R.drawable.hou_3p_bt_hot;
                }
            }
        }
        // Shared fallback for every case not returned above; an unknown mode gets the animated
        // cool icon through the default branch.
        int icon;
        switch(mode) {
            case WEEK_GIF:
                icon = R.drawable.hou_2p_timebt_cool_gif;
                break;
            case WEEK:
                icon = R.drawable.hou_2p_weekbt_cool;
                break;
            case TODAY:
                icon = R.drawable.hou_2p_timebt_cool;
                break;
            case TODAY2X:
                icon = R.drawable.hou_2p_timebt_cool_2x;
                break;
            case WIDGET:
                icon = R.drawable.hou_2p_weekbt_cool;
                break;
            case TODAY_WORDING:
                icon = R.drawable.hou_2p_maintext_cool;
                break;
            case WEEK_WORDING:
                icon = R.drawable.hou_2p_maintext_cool;
                break;
            case MAP:
                return R.drawable.hou_3p_bt_cool;
            default:
                icon =  R.drawable.hou_2p_timebt_cool_gif;
        }
        return icon;
    }
    /**
     * Returns characters 6 and 7 of date, which in an eight-digit year-month-day string are the
     * day of month; a date shorter than eight characters makes substring throw.
     */
    public String getWeekDate() {
        return  date.substring(6, 8);
    }

    /**
     * Parses date with the shared CommonConst formatter and renders the abbreviated weekday name
     * in Korean (pattern "EEE").
     */
    public String getWeekText() {
        SimpleDateFormat format1 = CommonConst.SimpleDateFormatyyyyMMdd;
        Date d = null;
        try {
            d = format1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat f = new SimpleDateFormat("EEE", Locale.KOREAN);

        String weekString = f.format(d);
        return weekString;
    }

    /**
     * Maps a wording drawable id, as getImageId returns in TODAY_WORDING or WEEK_WORDING mode, to
     * a short Korean caption. Any other id, including the non-wording icons, keeps the default,
     * which matches the cool caption. The R.drawable case labels compile only while those ids are
     * constant expressions.
     */
    public static String getWeekWordingConverter(int image) {
        String wording = "선선해요";
        switch (image) {
            case R.drawable.hou_2p_maintext_snow:
                wording = "눈와누나";
                break;
            case R.drawable.hou_2p_maintext_rain:
                wording = "호우호우";
                break;
            case R.drawable.hou_2p_maintext_overcloud:
                wording = "구리구리";
                break;
            case R.drawable.hou_2p_maintext_cool:
                wording = "선선해요";
                break;
            case R.drawable.hou_2p_maintext_cloud:
                wording = "구름구름";
                break;
            case R.drawable.hou_2p_maintext_hot:
                wording = "푹푹쪄요";
                break;
            case R.drawable.hou_2p_maintext_mist:
                wording = "뽀얀안개";
                break;
            case R.drawable.hou_2p_maintext_coldcloud:
                wording = "추워구름";
                break;
            case R.drawable.hou_2p_maintext_dust:
                wording = "황사콜록";
                break;
            case R.drawable.hou_2p_maintext_sunny:
                wording = "화창해요";
                break;
            case R.drawable.hou_2p_maintext_snowhouhou :
                wording = "호우눈와";
                break;
            case R.drawable.hou_2p_maintext_windycloud:
                wording = "쌀쌀구름";
                break;
            case R.drawable.hou_2p_maintext_fewcloud:
                wording = "구름조금";
                break;
            case R.drawable.hou_2p_maintext_hotcloud:
                wording = "뜨거구름";
                break;
            default:
                break;
        }
        return wording;
    }

}
