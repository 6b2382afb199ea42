package com.selridor.restart916.houhou.util;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * Converts a solar (Gregorian) date to the lunar calendar date.
 */
public class LunarCalendar {
    private final int month;
    private final int day;

    public LunarCalendar(String year, String month, String day) {
        ChineseCalendar lunar = new ChineseCalendar(new GregorianCalendar(
                Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day)).getTime());
        this.month = lunar.get(ChineseCalendar.MONTH) + 1;
        this.day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
    }

    /**
     * The lunar date as MMdd (e.g. 815 for the 15th day of the 8th month).
     */
    public int getDate() {
        return month * 100 + day;
    }
}
