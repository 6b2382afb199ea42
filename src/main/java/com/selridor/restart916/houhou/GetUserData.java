package com.selridor.restart916.houhou;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 정보 제공
 */
class GetUserData{
    String cachedUserDate = null;

    // 00시 00분 기준으로 구분하던 날짜를 현 시간 - 4시간 기준으로 구분 ( ex> 05-04 00시 00분 > 05-03 20시 00분 )
    public String userDate(){
        // The date rolls over at 04:00 instead of midnight. For example, 03:30 gives the previous
        // day's date with hour 23, in yyyyMMddHH format.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, -4);

        Date date = new Date();
        date.setTime(cal.getTimeInMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH");

        return formatter.format(date);
    }
}
