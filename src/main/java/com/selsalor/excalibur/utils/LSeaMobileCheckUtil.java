/*
 * Validates mainland mobile numbers. check tests one string, while checks splits a comma-separated
 * list, strips country and trunk prefixes from each part through phoneDell, and sorts the parts
 * into valid and invalid groups.
 */
package com.selsalor.excalibur.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <pre>
 *      描述： 手机号码校验
 * </pre>
 */

public class LSeaMobileCheckUtil {

    /**
     * 描述： 11位手机号码校验
     * @param cell
     * @return
     */
    public static Boolean check(String cell){
        // Matches exactly 11 digits: 1, then one of 3 to 9, then nine more digits; no prefix
        // stripping is done here.
        Pattern p = Pattern.compile("^1[3456789]\\d{9}$");
        Matcher m = p.matcher(cell);
        return m.matches();
    }

    /**
     * 描述： 多个手机号码校验
     * @param cells 以"，"隔开的多个手机号码
     * @return  返回"电话号码"、"合格标准的号码数量"、"非有效的手机号码"
     */
    public static Map<String,Object> checks(String cells){
        Map<String,Object> result = new HashMap<String,Object>();

        Integer telSize = 0;
        StringBuilder telMobile = new StringBuilder();
        StringBuilder telIll = new StringBuilder();

        Pattern p = Pattern.compile("^1[3456789]\\d{9}$");
        // Splits on the ASCII comma only; for "+8613912345678,123" the result is telMobile
        // 13912345678, size 1 and telIll 123.
        String[] telTemp = cells.split(",");
        for(String s : telTemp){
            s = phoneDell(s);
            Matcher m = p.matcher(s);
            if(m.matches()){
                telSize++;
                telMobile.append(s + ",");
            }else{
                telIll.append(s + ",");
            }
        }

        // The length check and substring drop the trailing comma left by the loop.
        result.put("telMobile",telMobile.length() > 1 ? telMobile.toString().substring(0,telMobile.length() - 1) : "");
        result.put("size",telSize);
        result.put("telIll",telIll.length() > 1 ? telIll.toString().substring(0,telIll.length() - 1) : "");

        return result;
    }

    /**
     * 描述：电话号码处理
     * @param s
     * @return
     */
    private static String phoneDell(String s){
        //去掉+86
        if(s.startsWith("+86")){
            // Prefixes are removed in the order +86, then 86, then 0, so "+86013912345678" loses
            // +86 and then the 0.
            s = s.substring(3,s.length());
        }
        //去掉86
        if(s.startsWith("86")){
            s = s.substring(2,s.length());
        }
        //去掉国内前缀0
        if(s.startsWith("0")){
            s = s.substring(1,s.length());
        }

        return s;
    }

    public static void main(String[] barg){
        System.out.println(""+check("13900000000"));
    }

}
