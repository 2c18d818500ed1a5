/*
 * Network checks and display formatting helpers. isNetworkAvailable wraps the silent check and
 * adds a short toast when the device is offline. The masking methods share one private mask
 * routine that keeps a fixed head and tail and replaces the middle with stars. All methods are
 * static and keep no state.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CommonUtil {

    /**
     * 网络是否可用，不可用时提示
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean available = isNetworkAvailableWithNoToast(context);
        if (!available) {
            Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    public static boolean isNetworkAvailableWithNoToast(Context context) {
        // getSystemService may return null here; that case is treated as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which also counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * 证件号脱敏：保留前 4 位和后 4 位，中间用 * 代替
     */
    public static String getCardStr(String cardNo) {
        // "1234567890123456" becomes "1234********3456"; a string of eight or fewer characters
        // comes back unchanged.
        return mask(cardNo, 4, 4);
    }

    /**
     * 健康卡号每 4 位空一格显示
     */
    public static String getIdcardStr(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cardNo.length(); i++) {
            // A space goes before every fourth character except the first, so "12345678" becomes
            // "1234 5678".
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(cardNo.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 手机号脱敏：138****1234
     */
    public static String getPhoneStr(String phone) {
        return mask(phone, 3, 4);
    }

    /**
     * 保留两位小数，小数点总为 "."，与系统语言无关
     */
    public static String parseDouble2String(double value) {
        // Pattern "0.00" always prints two decimals, so 3.1 becomes "3.10"; rounding follows
        // DecimalFormat's default HALF_EVEN mode.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    private static String mask(String s, int head, int tail) {
        // A string too short to hide anything (length <= head + tail) is returned as is, and null
        // becomes "".
        if (s == null || s.length() <= head + tail) {
            return s == null ? "" : s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, head));
        // The star count is length - head - tail, so "13812341234" with 3 and 4 gets four stars:
        // "138****1234".
        for (int i = head; i < s.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - tail)).toString();
    }
}
