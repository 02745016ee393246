/*
 * Null-or-empty string tests; a string of spaces is not empty, since only the length is checked.
 */
package com.telderix.qmsales.utils;

public class StringUtil {

    /**
     * null 或 "" 时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
