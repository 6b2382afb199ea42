package com.selridor.restart916.houhou;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.thefinestartist.finestwebview.FinestWebView;

import java.text.SimpleDateFormat;

/**
 * 상수모음
 */
public class CommonConst {


    public static final String HOST_API = "http://api.forecast-app.example/";  // API 서버

    public static final String DEVICE_OS = "and";   // 안드로이드 : and // 푸시값

    public static final String houData = "webData_v01";              // 웹 API 파일명
    public static final String houThreeHourData = "threeHourData_v01"; // 웹 3시간 날씨 API 파일명
    public static final String houWeekData = "weekData_v01";         // 웹 1주일 API 파일명
    /**
     * Evaluated once when the class loads; a later change of the storage root is not picked up.
     */
    public static final String houDataDir = Environment.getExternalStorageDirectory() + "/Houhou"; // 외부 저장소 경로

    /**
     * SimpleDateFormat is not thread-safe, so these shared instances must not be used from several
     * threads at once. They use the default locale and time zone.
     */
    public static final SimpleDateFormat SimpleDateFormatyyyyMMddHHmm = new SimpleDateFormat("yyyyMMddHHmm");
    public static final SimpleDateFormat SimpleDateFormatyyyyMMdd = new SimpleDateFormat("yyyyMMdd");

    // -- 카드관련 상수시작
    public static final int CARD_DAY_BY_DAY = 0;        // 00. 일별 날씨 카드
    /**
     * Card ids are unique within each group (0–5, 10–11, 20–22).
     */
    public static final int CARD_MAIN_FRAGMENT = 1;     // 01. 메인 메시지 카드
    public static final int CARD_AIR = 2;               // 02. 미세먼지 카드
    public static final int CARD_PUSH_MSG = 3;          // 03. 푸시 메시지 카드
    public static final int CARD_ULTRAVIOLET = 4;       // 04. 자외선 카드
    public static final int CARD_MOSQUITO = 5;          // 05. 모기지수 카드
    //---------------------------------------------------

    public static final int CARD_CONTENT_3STATE = 10;    // 카드 3가지 형태
    public static final int CARD_CONTENT_2STATE = 11;    // 카드 2가지 형태

    public static final int CARD_TOMORROW_RAIN = 20;    // 20. 내일 비 알림 카드
    public static final int CARD_THREE_HOURLY_WEATHER = 21;  // 21. 3시간 날씨 카드
    public static final int CARD_WEEKLY_WEATHER = 22;        // 22. 1주 날씨 카드
    // --카드관련 상수 끝

    //푸시관련 상수(알림 설정, 상태 바 설정, 자동 실행 시간 설정)
    public static final long alarmInterval = (1 * 60 * 60 * 1000); //1시간
    /**
     * Shares the value 10 with CARD_CONTENT_3STATE, so values from different groups must not be
     * compared.
     */
    public static final int NOTIFICATION_WEATHER = 10;
    public static final int SWITCHTYPE_MORNING = 0;
    public static final int SWITCHTYPE_NIGHT = 1;
    public static final int SWITCHTYPE_RAINALERT = 2;
    public static final int SWITCHTYPE_STATUSBAR = 3;
    public static final int SWITCHTYPE_MORNING_TIME = 4;
    public static final int SWITCHTYPE_NIGHT_TIME = 5;

    // -- 미세먼지 상태값
    public static final String DUST_GOOD = "좋음";
    public static final String DUST_NORMAL = "보통";
    public static final String DUST_SOMETIME_BAD = "한때나쁨";
    public static final String DUST_BAD = "나쁨";
    public static final String DUST_VERY_BAD = "매우나쁨";
    public static final String DUST_EMPTY = "예보없음";


    // -- 브라우져 타입 상수
    public static final int FINEST_BROWSER = 0;
    public static final int MAIN_PAGE = 0;
    public static final int INFO_PAGE = 1;


    /**
     * context must be an Activity, because the cast throws ClassCastException for any other
     * Context.
     */
    public static void finestWebView(Context context, String url){
        new FinestWebView.Builder((Activity) context)
                .showSwipeRefreshLayout(false)
                .webViewBuiltInZoomControls(true)   //화면 확대 축소
                .webViewDisplayZoomControls(false)  //확대축소 아이콘
                .show(url);
    }

    // -- 내리는 애니메이션 아이템
    public static final int ANIM_SAKURA = 1;
    public static final int ANIM_CLOUD = 2;
    public static final int ANIM_HOUHOU = 3;
    public static final int ANIM_TYPHOON = 4;
    public static final int ANIM_CUSTOM = 5;
}
