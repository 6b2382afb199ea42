package com.selridor.restart916.houhou;

/**
 * ViewPager에서 Main 페이지에서 사용하는 데이터 구조체
 */
public class MainCharImageData {
    /**
     * Not set by the constructor, so it stays 0 unless assigned.
     */
    public int charRefresh;												// 캐릭터 부활

    public int charImageId;    											// 캐릭터 이미지 아이디
    public int charBigTextId;    										// 캐릭터 큰글씨 이미지 아이디
    public int charSmallTextId;  										// 캐릭터 아래 작은글씨 이미지 아이디

    public String charTextString;										// 캐릭터 큰 글씨 (String)
    public String charSmallText;
    public String charBigText;

    /**
     * Ids and strings are stored as given, with no null checks.
     */
    public MainCharImageData(int charId, int bTextId, int sTextId,
            String charString, String sText, String bText) {
        charImageId = charId;											// 캐릭터 이미지 아이디
        charBigTextId = bTextId;     									// 캐릭터 큰글씨 이미지 아이디
        charSmallTextId = sTextId;   									// 캐릭터 아래 작은글씨 이미지 아이디

        charTextString = charString; 									// 캐릭터 큰글씨 대체문자열
        charSmallText = sText;
        charBigText = bText;
    }

}
