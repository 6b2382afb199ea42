/*
 * Serializable value type used as the entry of TodayThreeHourDataSet's map: six display strings,
 * all assigned by the constructor and kept in public, non-final fields that callers can change.
 */
package com.selridor.restart916.houhou;

import java.io.Serializable;

public class TodayThreeHourData implements Serializable
{
    public String icon;
    public String iconWord;
    public String temp;
    public String windWord;
    public String rehWord;
    public String dateWord;

    public TodayThreeHourData(String icon, String iconWord, String temp, String windWord, String rehWord, String dateWord)
    {
        this.icon = icon;
        this.iconWord = iconWord;
        this.temp = temp;
        this.windWord = windWord;
        this.rehWord = rehWord;
        this.dateWord = dateWord;
    }
}
