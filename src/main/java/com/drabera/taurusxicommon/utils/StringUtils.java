/*
 * Swaps a null string for the empty string and passes any other string through.
 */
package com.drabera.taurusxicommon.utils;

public class StringUtils {

    /**
     * null becomes "".
     */
    public static String formatNull(String s) {
        return s == null ? "" : s;
    }
}
