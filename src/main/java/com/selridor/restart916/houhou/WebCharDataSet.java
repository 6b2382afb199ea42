/*
 * Holds one parsed real-time weather reply together with the position it was requested for and
 * optional popup settings. The constructor copies each argument into the matching public field,
 * and the fields stay public and mutable afterwards.
 */
package com.selridor.restart916.houhou;

import android.graphics.Bitmap;

import java.io.Serializable;

public class WebCharDataSet implements Serializable {
    public String feelTemp;
    public String reh;
    public String wsd; //바람의 세기
    public String topWord;
    public String bottomWord;
    public String mainImage; //날씨상태 이미지주소
    public String gifURL;
    public String mainURL;
    /**
     * Transient, so a serialized copy comes back with a null bitmap while every string and
     * coordinate field survives.
     */
    public transient Bitmap mainBitmap;
    public String dataLoadTime;  //서버측에서 제공해주는 기상청데이타 base시간
    /**
     * The position of the request, not a value parsed from the reply.
     */
    public double latitude;
    public double longitude;

    /**
     * The click fields are null when the reply omits them or sends JSON null, so readers must
     * check before use.
     */
    public String clickType;
    public String clickPopupImage;
    public String clickPopupButton;
    public String clickPopupButtonActive;
    public String clickPopupMainLink;
    public String clickPopupButtonLink;
    public String clickPopupImageHeight;
    public String clickPopupButtonHeight;

    public WebCharDataSet(String feelTemp, String reh, String wsd, String topWord, String bottomWord, String mainImage, String gifURL, String mainURL, Bitmap mainBitmap, String dataLoadTime, double latitude, double longitude,String clickType,String clickPopupImage,String clickPopupButton,String clickPopupButtonActive,String clickPopupMainLink,String clickPopupButtonLink,String clickPopupImageHeight,String clickPopupButtonHeight) {
        this.mainImage = mainImage;
        this.feelTemp = feelTemp;
        this.reh = reh;
        this.wsd = wsd;
        this.topWord = topWord;
        this.bottomWord = bottomWord;
        this.gifURL =gifURL;
        this.mainURL =mainURL;
        this.mainBitmap = mainBitmap;
        this.dataLoadTime = dataLoadTime;
        this.latitude = latitude;
        this.longitude = longitude;

        this.clickType = clickType;

        this.clickPopupImage = clickPopupImage;
        this.clickPopupButton = clickPopupButton;
        this.clickPopupButtonActive = clickPopupButtonActive;
        this.clickPopupMainLink = clickPopupMainLink;
        this.clickPopupButtonLink = clickPopupButtonLink;
        this.clickPopupImageHeight = clickPopupImageHeight;
        this.clickPopupButtonHeight = clickPopupButtonHeight;
    }
}
