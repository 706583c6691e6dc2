package com.pelmevel.yfc.util;

/**
 * String helpers for SQL text.
 */
public class YFCStringUtil {

    /**
     * Index of the first occurrence of str in buffer, ignoring case; -1 when absent.
     */
    public static int indexOfIgnoreCase(CharSequence buffer, String str) {
        String text = buffer.toString();
        // When str is longer than buffer, max is negative and the result is -1. An empty str gives
        // 0.
        int max = text.length() - str.length();
        for (int i = 0; i <= max; i++) {
            if (text.regionMatches(true, i, str, 0, str.length())) {
                return i;
            }
        }
        return -1;
    }
}
