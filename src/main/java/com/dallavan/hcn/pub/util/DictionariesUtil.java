/*
 * Maps code strings from records to Chinese display labels. Unknown or empty codes fall to a
 * default label, and card types are looked up in the ModelCache singleton.
 */
package com.dallavan.hcn.pub.util;

import com.dallavan.hcn.pub.cache.ModelCache;

/**
 * 字典代码转文字
 */
public class DictionariesUtil {

    /**
     * 医生类型（"1" 与 "01" 同义）
     */
    public static String getDoctorType(String docType) {
        if (docType == null || docType.length() == 0) {
            return "其他";
        }
        // One-character codes are zero-padded so "1" and "01" reach the same case; codes such as
        // "001" or "10" go to default.
        switch (docType.length() == 1 ? "0" + docType : docType) {
            case "01":
                return "全科医生";
            case "02":
                return "全科护士";
            case "03":
                return "公卫医师";
            case "04":
                return "公卫护士";
            case "05":
                return "计生医生";
            case "06":
                return "中医师";
            default:
                return "其他";
        }
    }

    /**
     * 签约确认方式
     */
    public static String getConfirmStyle2text(String checkWay) {
        // Any other value, including null, gives an empty string rather than a label.
        if ("1".equals(checkWay)) {
            return "现场确认";
        } else if ("2".equals(checkWay)) {
            return "线上确认";
        }
        return "";
    }

    /**
     * 证件类型
     */
    public static String getIdtype(String idType) {
        // The label comes from the ModelCache instance, so the result depends on what that cache
        // holds.
        return ModelCache.getInstance().getMyCardTypeStr1(idType);
    }

    /**
     * 服务包适用人群
     */
    public static String getServicePackagePerson2Text(String code) {
        // A switch on a null String throws NullPointerException, so null is mapped to "", which
        // lands in default. Codes must already be two digits here: "1" is not padded as it is in
        // getDoctorType.
        switch (code == null ? "" : code) {
            case "01":
                return "普通人群";
            case "02":
                return "0-6岁儿童";
            case "03":
                return "孕产妇";
            case "04":
                return "老年人";
            case "05":
                return "高血压患者";
            case "06":
                return "糖尿病患者";
            case "07":
                return "严重精神障碍患者";
            case "08":
                return "肺结核患者";
            case "09":
                return "残疾人";
            default:
                return "其他";
        }
    }
}
