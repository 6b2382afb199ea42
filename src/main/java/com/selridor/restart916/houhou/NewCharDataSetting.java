/*
 * Holds one moment's weather (sky and pty codes, hour, temperature, rn1, ws, reh, feelTemp) and
 * tests it against bounds given as text. Each check returns true when its argument is the literal
 * text "null"; otherwise it parses the text and compares, with exclusive lower bounds (value >
 * min) and inclusive upper bounds (value <= max), so a min/max pair accepts the half-open range
 * (min, max]. Text other than "null" that is not a number throws NumberFormatException, and a null
 * reference throws on equals. The class only answers single checks; the caller combines them.
 */
package com.selridor.restart916.houhou;

public class NewCharDataSetting {

    private int currHour;
    private double temp, rn1, ws, reh;
    private String sky, pty;
    private double feelTemp;

    public NewCharDataSetting(String sky,       //하늘 상태 타입
                           String pty,       //강수형태 코드
                           int currHour,       //시간
                           double temp,       //온도
                           double rn1,        //강수
                           double ws,       //풍량
                           double reh,        //습도
                           double feelTemp){
        this.sky = sky;
        this.pty = pty;
        this.currHour = currHour;
        this.temp = temp;
        this.rn1 = rn1;
        this.ws = ws;
        this.reh = reh;
        this.feelTemp = feelTemp;
    }

    public boolean skyCode(String _code){
        // The literal text "null" is a wildcard that matches any sky code; otherwise the match is
        // exact and case-sensitive.
        if(_code.equals("null")) return true;

        if(this.sky.equals(_code)){
            return true;
        }else{
            return false;
        }
    }

    public boolean ptyCode(String _code){
        if(_code.equals("null")) return true;

        if(this.pty.equals(_code)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * If one bound is "null" this falls back to the single check on the other bound, so two "null"
     * bounds give true. With isBefore the range wraps past midnight and either side is enough: min
     * "21", max "3" accepts hour 23 and hour 2 but rejects hour 10. Without it both sides must
     * hold: min "6", max "12" accepts hours 7 to 12.
     */
    public boolean timeTotalCode(String whatTimeMin, String whatTimeMax, boolean isBefore){
        if(whatTimeMin.equals("null")) return timeMax(whatTimeMax);
        else if(whatTimeMax.equals("null")) return timeMin(whatTimeMin);

        int w_min = Integer.parseInt(whatTimeMin);
        int w_max = Integer.parseInt(whatTimeMax);

        // 자정을 넘어가는 구간이면 둘 중 하나만 만족해도 된다
        if(isBefore){
            if(w_min < currHour || currHour <= w_max ){
                return true;
            }else {
                return false;
            }
        }else{
            if(w_min < currHour && currHour <= w_max){
                return true;
            }else{
                return false;
            }
        }
    }

    public boolean timeMin(String min){
        if(min.equals("null")) return true;
        int real = Integer.parseInt(min);

        // Lower bounds are exclusive: with min "6", hour 6 fails and hour 7 passes.
        if(currHour > real){
            return true;
        }else{
            return false;
        }
    }

    public boolean timeMax(String max){
        if(max.equals("null")) return true;
        int real = Integer.parseInt(max);

        // Upper bounds are inclusive, so max "12" still accepts hour 12.
        if(currHour <= real){
            return true;
        }else{
            return false;
        }
    }

    public boolean tempMin(String min){
        if(min.equals("null")) return true;
        double real = Double.parseDouble(min);

        // Temperature follows the same (min, max] rule: 10.0 fails min "10" but passes max "10".
        // The rain, wind, humidity and feeling-temperature checks below work the same way.
        if(this.temp > real){
            return true;
        }else{
            return false;
        }
    }

    public boolean tempMax(String max){
        if(max.equals("null")) return true;
        double real = Double.parseDouble(max);

        if(this.temp <= real){
            return true;
        }else{
            return false;
        }
    }
    public boolean rn1Min(String min){
        if(min.equals("null")) return true;
        double real = Double.parseDouble(min);

        if(this.rn1 > real){
            return true;
        }else{
            return false;
        }
    }

    public boolean rn1Max(String max){
        if(max.equals("null")) return true;
        double real = Double.parseDouble(max);

        if(this.rn1 <= real){
            return true;
        }else{
            return false;
        }
    }
    public boolean wsMin(String min){
        if(min.equals("null")) return true;
        double real = Double.parseDouble(min);

        if(this.ws > real){
            return true;
        }else{
            return false;
        }
    }

    public boolean wsMax(String max){
        if(max.equals("null")) return true;
        double real = Double.parseDouble(max);

        if(this.ws <= real){
            return true;
        }else{
            return false;
        }
    }
    public boolean rehMin(String min){
        if(min.equals("null")) return true;
        double real = Double.parseDouble(min);

        if(this.reh > real){
            return true;
        }else{
            return false;
        }
    }

    public boolean rehMax(String max){
        if(max.equals("null")) return true;
        double real = Double.parseDouble(max);

        if(this.reh <= real){
            return true;
        }else{
            return false;
        }
    }

    public boolean feelTempMin(String min){
        if(min.equals("null")) return true;
        double real = Double.parseDouble(min);

        if(this.feelTemp > real){
            return true;
        }else{
            return false;
        }
    }

    public boolean feelTempMax(String max){
        if(max.equals("null")) return true;
        double real = Double.parseDouble(max);

        if(this.feelTemp <= real){
            return true;
        }else{
            return false;
        }
    }

}
