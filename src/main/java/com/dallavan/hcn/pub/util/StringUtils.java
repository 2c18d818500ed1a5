/*
 * Null-or-empty checks for strings and collections, plus a lookup of one key's value in a
 * query-style string.
 */
package com.dallavan.hcn.pub.util;

import java.util.Collection;

public class StringUtils {

    public static boolean isEmpty(String s) {
        // Text that is null, empty or only whitespace counts as empty. The exact text "null" also
        // counts, but " null " with spaces does not.
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 从 a=1&b=2 形式（可带 ? 前缀）的文本中取 key 的值，没有时为 ""
     */
    public static String getValueByKey(String text, String key) {
        if (text == null) {
            return "";
        }
        // Without a '?', indexOf gives -1 and the whole text is searched; "x?a=1" leaves "a=1".
        String query = text.substring(text.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            // i > 0 skips pairs that have no '=' or an empty name. The first matching pair wins.
            if (i > 0 && pair.substring(0, i).equals(key)) {
                return pair.substring(i + 1);
            }
        }
        return "";
    }
}
