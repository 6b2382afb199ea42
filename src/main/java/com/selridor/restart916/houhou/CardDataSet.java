/*
 * Holds the settings of one card: image and link strings, a display period, the fragment that
 * shows it, its page number and a browser flag. The constructor stores every argument and then
 * calls checkData. As a result, any string field that HouCustomTextUtil.isEmptyOrUndefined flags
 * is already null when the constructor returns. Callers can test the string fields against null
 * alone, while the dates, the fragment and the int fields are kept exactly as passed.
 */
package com.selridor.restart916.houhou;

import com.selridor.restart916.houhou.Fragment.HouCommonFragment;
import com.selridor.restart916.houhou.util.HouCustomTextUtil;

import java.io.Serializable;
import java.util.Date;

public class CardDataSet implements Serializable {

    public String cardIndex;
    public String cardName;
    public String cardType;
    public String topImage;
    public String topLink;
    public String mainImage;
    public String mainGifImage;
    public String mainLink;
    public String buttonUnActiveImage;
    public String buttonActiveImage;
    public String buttonLink;
    public Date contentsStartDt;
    public Date contentsEndDt;
    /**
     * Fragment that displays this card's content; stored as passed, with no check.
     */
    public HouCommonFragment contentsCardFragment;
    public int cardPage;
    /**
     * Stored as passed, like cardPage; the constructor does no range check on either int.
     */
    public int isDefaultBrowser;

    public CardDataSet(String cardIndex
            , String cardName
            , String cardType
            , String topImage
            , String topLink
            , String mainImage
            , String mainGifImage
            , String mainLink
            , String buttonUnActiveImage
            , String buttonActiveImage
            , String buttonLink
            , Date contentsStartDt
            , Date contentsEndDt
            , HouCommonFragment contentsCardFragment
            , int cardPage
            , int isDefaultBrowser) {

        this.cardIndex = cardIndex;
        this.cardName = cardName;
        this.cardType = cardType;
        this.topImage = topImage;
        this.topLink = topLink;
        this.mainImage = mainImage;
        this.mainGifImage = mainGifImage;
        this.mainLink = mainLink;
        this.buttonUnActiveImage = buttonUnActiveImage;
        this.buttonActiveImage = buttonActiveImage;
        this.buttonLink = buttonLink;
        this.contentsStartDt = contentsStartDt;
        this.contentsEndDt = contentsEndDt;
        this.contentsCardFragment = contentsCardFragment;
        this.cardPage = cardPage;
        this.isDefaultBrowser = isDefaultBrowser;

        // Must follow the assignments above, because checkData inspects the fields and not the
        // constructor arguments.
        checkData();
    }

    // 값 초기화
    private void checkData(){
        // Each of the eleven String fields is rewritten to null when isEmptyOrUndefined accepts
        // it, so later code sees one form for a missing value; Date, fragment and int fields are
        // never touched here.
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.cardIndex) ) {
            this.cardIndex = null;
        }
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.cardName) ) {
            this.cardName = null;
        }
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.cardType) ) {
            this.cardType = null;
        }
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.topImage) ) {
            this.topImage = null;
        }
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.topLink) ) {
            this.topLink = null;
        }
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.mainImage) ) {
            this.mainImage = null;
        }
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.mainGifImage) ) {
            this.mainGifImage = null;
        }
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.mainLink) ) {
            this.mainLink = null;
        }
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.buttonUnActiveImage) ) {
            this.buttonUnActiveImage = null;
        }
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.buttonActiveImage) ) {
            this.buttonActiveImage = null;
        }
        if ( HouCustomTextUtil.isEmptyOrUndefined(this.buttonLink) ) {
            this.buttonLink = null;
        }
    }

}
