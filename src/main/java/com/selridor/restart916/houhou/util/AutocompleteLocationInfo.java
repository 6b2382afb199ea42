package com.selridor.restart916.houhou.util;

/**
 * One autocomplete prediction. The placeId is what getPlaceInfo takes to look up coordinates.
 */
public class AutocompleteLocationInfo {
    public String address; //입력한 주소
    public String placeId; //주소의 concrete id
}
