/*
 * Serializable bundle of three groups of display data: a map of three-hour entries, a rain summary
 * and a day-by-day summary. Each is filled through its setter and stays null until then. The
 * nested classes are inner, non-static classes, so each instance must be created through an
 * enclosing ThreeHourDataSet (outer.new RainDataSet(...)). Each also holds a reference to that
 * outer object, which Java serialization writes along with it.
 */
package com.selridor.restart916.houhou;

import java.io.Serializable;
import java.util.Map;

public class ThreeHourDataSet implements Serializable
{
    public TodayThreeHourDataSet  todayThreeHourDataSet;
    public RainDataSet rainDataSet;
    public DayByDayDataSet dayByDayDataSet;



    public void setDayByDayDataSet(DayByDayDataSet dayByDayDataSet)
    {
        this.dayByDayDataSet = dayByDayDataSet;
    }

    public void setRainDataSet(RainDataSet rainDataSet)
    {
        this.rainDataSet = rainDataSet;
    }

    public void setTodayThreeHourDataSet(TodayThreeHourDataSet todayThreeHourDataSet)
    {
        this.todayThreeHourDataSet = todayThreeHourDataSet;
    }


    public class TodayThreeHourDataSet implements Serializable
    {
        public Map<String, TodayThreeHourData> todayThreeHourDataMap;

        public TodayThreeHourDataSet(Map<String, TodayThreeHourData> todayThreeHourDataMap)
        {
            // The map is stored by reference, not copied, so later changes the caller makes to it
            // show through here.
            this.todayThreeHourDataMap = todayThreeHourDataMap;
        }
    }

    public class RainDataSet implements Serializable
    {
        public String bubbleText;
        public String popCode;
        public String mainImage;
        public String subString;

        public RainDataSet(String bubbleText, String popCode, String mainImage, String subString)
        {
            this.bubbleText = bubbleText;
            this.popCode = popCode;
            this.mainImage = mainImage;
            this.subString = subString;
        }
    }

    /**
     * Every field, including isShowMoreImage, is kept as a String, so any parsing happens outside
     * this class.
     */
    public class DayByDayDataSet implements Serializable
    {
        public String daybydayBubbleText;
        public String isShowMoreImage;
        public String cloudCode;
        public String seasonTempString;
        public String timeValue;
        public String seasonString;
        public String tempString;
        public String resultText;

        public DayByDayDataSet(String daybydayBubbleText, String isShowMoreImage, String cloudCode, String seasonTempString, String timeValue, String seasonString, String tempString, String resultText)
        {
            this.daybydayBubbleText = daybydayBubbleText;
            this.isShowMoreImage = isShowMoreImage;
            this.cloudCode = cloudCode;
            this.seasonTempString = seasonTempString;
            this.timeValue = timeValue;
            this.seasonString = seasonString;
            this.tempString = tempString;
            this.resultText = resultText;
        }
    }

    /**
     * Wraps a TodayData map by reference, in the same way TodayThreeHourDataSet wraps its entries.
     */
    public class TodayDatasSet implements Serializable
    {
        public Map<String, TodayData> todayDataMap;
        public TodayDatasSet(Map<String, TodayData> todayDataMap)
        {
            this.todayDataMap = todayDataMap;
        }
    }
}
