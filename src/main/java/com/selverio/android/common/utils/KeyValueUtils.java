/*
 * Maps a small integer type to a fixed three-digit code string.
 */
package com.selverio.android.common.utils;

public class KeyValueUtils {
    public KeyValueUtils() {
    }

    public static String getClassifySn(int type) {
        String value = "";
        switch (type) {
            case 0:
                value = "001";
                break;
            case 1:
                value = "003";
                break;
            case 2:
                value = "005";
                break;
            case 3:
                value = "011";
                break;
            case 4:
                value = "000";
                break;
            case 5:
                value = "002";
                break;
            // Any type outside 0–5 falls back to "001", the code for type 0; both -1 and 6 give
            // "001".
            default:
                value = "001";
                break;
        }
        return value;
    }
}
