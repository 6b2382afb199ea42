/*
 * Enumerates setting keys and a few values, with each constant carrying the exact string passed to
 * its constructor and returned by getKeyValue. Most constants use their own name as that string.
 * PUSH, SOUND, ON, OFF, LOCATION_ALLOW, LOCKSCREEN_ALLOW, NOTICE and TUTORIAL map to different
 * strings, so for these the enum name and the returned key differ.
 */
package com.selridor.restart916.houhou;

/**
 * 설정 저장 키
 */
public enum ConfigKey {


    PUSH("push"),
    SOUND("sound"),
    /**
     * ON and OFF carry the lowercase strings on and off, unlike the key-like entries around them.
     */
    ON("on"),
    OFF("off"),

    AD_TYPE("AD_TYPE"),
    LOCATION_TYPE("LOCATION_TYPE"),

    LOCATION_ALLOW("user_location_allow"),
    LOCKSCREEN_ALLOW("user_lockscreen_allow"),

    FORECAST_TODAYS("FORECAST_TODAYS"),
    FORECAST_GRIB("FORECAST_GRIB"),
    FOOD_POISON("FOOD_POISON"),

    DUST_TIME_KEY("DUST_TIME_KEY"),
    DUST_REGION_KEY("DUST_REGION_KEY"),
    DUST_DATA_KEY("DUST_DATA_KEY"),
    WEB_DUST_TIME_KEY("WEB_DUST_TIME_KEY"),
    WEB_DUST_REGION_KEY("WEB_DUST_REGION_KEY"),
    WEB_DUST_DATA_KEY("WEB_DUST_DATA_KEY"),

    NOTICE("show_notice_date"),
    TUTORIAL("tutorial"),

    PUSH_VALUE("PUSH_VALUE"),
    PUSH_TYPE("PUSH_TYPE"),

    DYNAMO_ALL_SAVED("DYNAMO_ALL_SAVED"),

    DEVICE_TYPE("DEVICE_TYPE"),
    MORNING_PUSH("MORNING_PUSH"),
    MORNING_PUSH_TIME("MORNING_PUSH_TIME"),
    NIGHT_PUSH("NIGHT_PUSH"),
    NIGHT_PUSH_TIME("NIGHT_PUSH_TIME"),
    RAIN_ALERT("RAIN_ALERT"),

    STATUS_BAR_NOTIFICATION("STATUS_BAR_NOTIFICATION"),

    END_POINT_ARN("END_POINT_ARN"),
    SERVER_NOTICE("SERVER_NOTICE"),

    // 위젯 투명도 값
    WIDGET_1X1_ALPHA("WIDGET_1X1_ALPHA"),
    WIDGET_2X2_ALPHA("WIDGET_2X2_ALPHA"),
    WIDGET_4X2_ALPHA("WIDGET_4X2_ALPHA"),
    WIDGET_TODAY_ALPHA("WIDGET_TODAY_ALPHA"),
    WIDGET_2X2_AIR_ALPHA("WIDGET_2X2_AIR_ALPHA"),

    // 위젯 컬러 타입
    WIDGET_1X1_COLOR_TYPE("WIDGET_1X1_COLOR_TYPE"),
    WIDGET_2X2_COLOR_TYPE("WIDGET_2X2_COLOR_TYPE"),
    WIDGET_4X2_COLOR_TYPE("WIDGET_4X2_COLOR_TYPE"),
    WIDGET_TODAY_COLOR_TYPE("WIDGET_TODAY_COLOR_TYPE"),
    WIDGET_2X2_AIR_COLOR_TYPE("WIDGET_2X2_AIR_COLOR_TYPE");


    /**
     * Set by the constructor from each constant's argument.
     */
    String keyValue;

    ConfigKey(String keyValue){
        this.keyValue = keyValue;
    }

    /**
     * Returns the stored string rather than the enum name, for example show_notice_date for
     * NOTICE.
     */
    public String getKeyValue() {
        return keyValue;
    }
}
