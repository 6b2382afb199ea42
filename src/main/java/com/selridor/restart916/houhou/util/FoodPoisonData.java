/*
 * Bundles a region code and two further string codes, X and Y, all set together by the
 * constructor.
 */
package com.selridor.restart916.houhou.util;

public class FoodPoisonData {
    public String regionCode; //regionId
    public String codeX;
    public String codeY;

    public FoodPoisonData(String regionCode, String codeX, String codeY){
        this.regionCode = regionCode;
        this.codeX = codeX;
        this.codeY = codeY;
    }

}
