/*
 * Serializable holder for three strings, pop, t3h and icon, which the constructor stores in public
 * mutable fields.
 */
package com.selridor.restart916.houhou;

import java.io.Serializable;

public class TodayData implements Serializable
{
    public String pop;
    public String t3h;
    public String icon;


    public TodayData(String pop, String t3h, String icon)
    {
        this.pop = pop;
        this.t3h = t3h;
        this.icon = icon;
    }
}
