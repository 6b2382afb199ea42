package com.selridor.restart916.houhou;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The WeekData rules the forecast cards, the map and the widgets rest on. */
@RunWith(RobolectricTestRunner.class)
public class WeekDataTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /** A day whose representative temperature t3h is the mean of high and low. */
    private static WeekData day(String words, int high, int low) {
        return new WeekData("20261217", words, String.valueOf(high), String.valueOf(low), "", "");
    }

    @Test
    public void iconFollowsTheFirstMatchingWordThenTheTemperatureBand() {
        // dust and mist before rain; rain with snow before either alone
        assertEquals(R.drawable.hou_2p_weekbt_dust, day("황사 후 비", 10, 0).getImageId(res, WeekData.WEEK));
        assertEquals(R.drawable.hou_3p_bt_mist, day("비 후 박무", 10, 0).getImageId(res, WeekData.MAP));
        assertEquals(R.drawable.hou_2p_timebt_snowhouhou_gif, day("비/눈", 2, -2).getImageId(res, WeekData.WEEK_GIF));
        // many clouds: up to -1 the windy cloud, then cloud up to 29; 29.5 falls to cool
        assertEquals(R.drawable.hou_2p_timebt_windycloud, day("구름많음", 1, -3).getImageId(res, WeekData.TODAY));
        assertEquals(R.drawable.hou_2p_timebt_cloud, day("구름많음", 0, -1).getImageId(res, WeekData.TODAY));
        assertEquals(R.drawable.hou_2p_timebt_cool, day("구름많음", 30, 29).getImageId(res, WeekData.TODAY));
        // few clouds: up to 10 windy, from 11 few; 10.5 falls to cool
        assertEquals(R.drawable.hou_2p_weekbt_windycloud, day("구름조금", 12, 8).getImageId(res, WeekData.WIDGET));
        assertEquals(R.drawable.hou_2p_weekbt_cool, day("구름조금", 11, 10).getImageId(res, WeekData.WIDGET));
        assertEquals(R.drawable.hou_2p_weekbt_fewcloud, day("구름조금", 13, 9).getImageId(res, WeekData.WIDGET));
        // clear: sunny below 0 and from 11 to 32, cool from 0 below 11, hot above 32
        assertEquals(R.drawable.hou_2p_timebt_sunny_2x, day("맑음", 0, -2).getImageId(res, WeekData.TODAY2X));
        assertEquals(R.drawable.hou_2p_timebt_cool_2x, day("맑음", 8, 2).getImageId(res, WeekData.TODAY2X));
        assertEquals(R.drawable.hou_2p_timebt_sunny_2x, day("맑음", 34, 30).getImageId(res, WeekData.TODAY2X));
        assertEquals(R.drawable.hou_2p_timebt_hot_2x, day("맑음", 36, 30).getImageId(res, WeekData.TODAY2X));
        // an unknown mode gets the cool GIF
        assertEquals(R.drawable.hou_2p_timebt_cool_gif, day("맑음", 8, 2).getImageId(res, 99));
    }

    @Test
    public void iconByNameReusesWindyCloudForTheColdCloud() {
        WeekData cold = day("windycloud2", 0, -4);
        assertEquals(R.drawable.hou_2p_weekbt_windycloud, cold.getImageIdByName(context, WeekData.WEEK));
        assertEquals(R.drawable.hou_2p_maintext_coldcloud, cold.getImageIdByName(context, WeekData.TODAY_WORDING));
        assertEquals(0, day("rain", 5, 1).getImageIdByName(context, 99));
    }

    @Test
    public void wordingFollowsTheWordingImage() {
        assertEquals("추워구름", WeekData.getWeekWordingConverter(day("구름많음", 1, -3).getImageId(res, WeekData.WEEK_WORDING)));
        assertEquals("호우눈와", WeekData.getWeekWordingConverter(day("비/눈", 2, -2).getImageId(res, WeekData.TODAY_WORDING)));
        // any other image, a day icon included, gets the cool wording
        assertEquals("선선해요", WeekData.getWeekWordingConverter(R.drawable.hou_2p_timebt_rain));
    }

    @Test
    public void mergeTakesOnlyWhatTheOtherHasAndRecomputesTheMean() {
        WeekData day = new WeekData("20261217", "흐림", null, null, "흐림", "강수확률 20%");
        day.merge(new WeekData("20261220", "", "12", null, null, null));
        assertEquals("흐림", day.value);
        assertEquals("12", day.tamax);
        assertEquals(0, day.t3h, 0);
        day.merge(new WeekData(null, "비", null, "4", null, null));
        assertEquals("비", day.value);
        assertEquals(8, day.t3h, 0);
        assertEquals("20261217", day.date);
    }

    @Test
    public void datesGiveTheDayOfMonthAndTheKoreanWeekday() {
        WeekData day = new WeekData("20240305", "맑음", "10", "0", "", "");
        assertEquals("05", day.getWeekDate());
        assertEquals("화", day.getWeekText());
    }
}
