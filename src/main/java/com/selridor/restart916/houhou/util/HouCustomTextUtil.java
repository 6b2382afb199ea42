package com.selridor.restart916.houhou.util;

/**
 * Text checks for values that come from the server.
 */
public class HouCustomTextUtil {

    /**
     * True for null, blank text or the literal "undefined" that the server sends for a missing value.
     */
    public static boolean isEmptyOrUndefined(String value) {
        return value == null || value.trim().isEmpty() || value.equals("undefined");
    }
}
