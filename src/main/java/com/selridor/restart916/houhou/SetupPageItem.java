/*
 * Keeps a time as hour and minute text and formats it for display.
 */
package com.selridor.restart916.houhou;

public class SetupPageItem {

    private String hour;
    private String minute;
    private String amPm;

    public SetupPageItem(String _amPm, String _hour, String _minute){
        this.hour = _hour;
        this.minute = _minute;
        this.amPm = _amPm;
    }

    public String getTimeForView(){
        int hourInt = Integer.parseInt(this.hour);

        int amPmTime;

        // Hours over 12 drop by 12, and a one-digit result gains a leading zero: hour "13" with
        // minute "05" shows "01 : 05", and "12" stays "12". amPm plays no part here.
        if(12 < hourInt){
            amPmTime = hourInt - 12;
        }else{
            amPmTime = hourInt;
        }

        String viewAmPmTime = String.valueOf(amPmTime);

        if(viewAmPmTime.length() == 1){
            viewAmPmTime = "0" + viewAmPmTime;
        }

        return viewAmPmTime + " : " + minute;
    }

    public String getTimeValue(){
        return this.hour + this.minute;
    }

    public String getAmPm(){
        return this.amPm;
    }

}
