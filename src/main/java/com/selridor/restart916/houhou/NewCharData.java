/*
 * Holds one rule row for a weather character: a minimum and a maximum for each weather measure
 * (time, temperature, rain, wind, humidity, feeling temperature) kept as text, plus sky and
 * precipitation codes, a special-case string and value, a calling code, an image name, two display
 * words and a time flag. Every field is public and is set once by the constructor with no parsing
 * or checks. The bounds therefore stay as strings until a check such as those in
 * NewCharDataSetting parses them, where the text "null" means no bound.
 */
package com.selridor.restart916.houhou;

public class NewCharData {

    public String topWord;
    public String bottomWord;
    public boolean timeTag;

    public String skyType;
    public String ptyType;
    public String timeMin;
    public String timeMax;
    public String tempMin;
    public String tempMax;
    public String rainMax;
    public String rainMin;
    public String windMax;
    public String windMin;
    public String rehMax;
    public String rehMin;
    public String feelTempMax;
    public String feelTempMin;
    public String etcSpecial;
    public String etcSpecialValue;
    public String callingCode;
    public String imageName;

    /**
     * Parameters come minimum before maximum for rain, wind, humidity and feeling temperature,
     * which is the reverse of the field order, and the display words and timeTag come last. Each
     * argument is stored under its own name, so a caller that swaps a pair swaps the bounds.
     */
    public NewCharData(String skyType,       //하늘 상태 타입
                       String ptyType,       //강수형태 코드
                       String timeMin,       //시간 최소
                       String timeMax,       //시간 최대
                       String tempMin,       //온도 최소
                       String tempMax,       //온도 최대
                       String rainMin,       //강수 최소
                       String rainMax,       //강수 최대
                       String windMin,       //풍량 최소
                       String windMax,       //풍량 최대
                       String rehMin,        //습도 최소
                       String rehMax,        //습도 최대
                       String feelTempMin,   //체감온도 최소
                       String feelTempMax,   //체감온도 최대
                       String etcSpecial,    //특이 상황 문자열
                       String etcSpecialValue, //특이 상황 리턴값
                       String callingCode,
                       String imageName,     //이미지 네임
                       String topWord,
                       String bottomWord,
                       boolean timeTag){
        this.skyType = skyType;
        this.ptyType = ptyType;
        this.timeMin = timeMin;
        this.timeMax = timeMax;
        this.tempMin = tempMin;
        this.tempMax = tempMax;
        this.rainMax = rainMax;
        this.rainMin = rainMin;
        this.windMax = windMax;
        this.windMin = windMin;
        this.rehMax = rehMax;
        this.rehMin = rehMin;
        this.feelTempMax = feelTempMax;
        this.feelTempMin = feelTempMin;
        this.etcSpecial = etcSpecial;
        this.etcSpecialValue = etcSpecialValue;
        this.callingCode = callingCode;
        this.imageName = imageName;

        this.topWord = topWord;
        this.bottomWord = bottomWord;
        this.timeTag = timeTag;
    }

}
