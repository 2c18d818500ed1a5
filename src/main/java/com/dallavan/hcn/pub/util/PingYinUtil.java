/*
 * Converts a string to pinyin with pinyin4j, one char at a time, keeping any char that has no
 * reading.
 */
package com.dallavan.hcn.pub.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音（小写、无声调），其他字符原样保留
 */
public class PingYinUtil {

    public static String getPingYin(String input) {
        if (input == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        // Chars are handled one by one, so a surrogate pair is split and each half is appended as
        // it is.
        for (char c : input.toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j returns null for chars with no reading; an exception is printed and the
                // char is kept.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Polyphonic chars take their first reading, and readings are joined with no
            // separator; ü comes out in pinyin4j's default form because the v-char type is not
            // set.
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
