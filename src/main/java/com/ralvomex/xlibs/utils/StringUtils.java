/*
 * String and collection checks built on TextUtils, and a parser that splits a query-style string
 * into a key-to-value map.
 */
package com.ralvomex.xlibs.utils;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    /**
     * True when any of the texts is null or empty (or none is given).
     */
    public static boolean isEmpty(String... texts) {
        // A call with no arguments, or with a null array, counts as empty; otherwise one null or
        // "" among the texts is enough.
        if (texts == null || texts.length == 0) return true;
        for (String t : texts) {
            if (TextUtils.isEmpty(t)) return true;
        }
        return false;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * "a=1&b=2" gives {a=1, b=2}; a pair without '=' maps to "".
     */
    public static Map<String, String> parseUrlParams(String params) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(params)) return map;
        // split keeps leading and middle empty pieces, so "a=1&&b" yields "a=1", "" and "b", and
        // the empty one is skipped below.
        for (String pair : params.split("&")) {
            if (pair.length() == 0) continue;
            int i = pair.indexOf('=');
            if (i < 0) {
                map.put(pair, "");
            } else {
                // The split is at the first '=', so "k=a=b" maps k to "a=b"; a repeated key keeps
                // its last value.
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }
}
