/*
 * Supplies the code-and-name choice lists for card forms from one shared instance. Nationality and
 * sex lists come from ModelCache on every call. The other lists are built on first use from fixed
 * code/name pairs through list(). They are then kept in fields, so later calls return the same
 * ArrayList objects.
 */
package com.dallavan.hcn.pub.cache;

import com.app.tanklib.model.ChoiceItem;

import java.util.ArrayList;

/**
 * 办卡信息用的字典（国籍、证件类型、民族、职业、文化程度、医疗支付方式、性别）
 */
public class CardDictionaryCache {
    private static CardDictionaryCache instance;
    /**
     * Each list stays null until its getter first runs, which is what triggers the build.
     */
    private ArrayList<ChoiceItem> nationalList, professionalList, cultureList, paymentTypeList, documentTypeList;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CardDictionaryCache getInstance() {
        if (instance == null) {
            instance = new CardDictionaryCache();
        }
        return instance;
    }

    /**
     * Not cached here; each call goes to ModelCache again.
     */
    public ArrayList<ChoiceItem> getNationalityList() {
        return ModelCache.getInstance().getNationalityList();
    }

    public ArrayList<ChoiceItem> getSexList() {
        return ModelCache.getInstance().getSexList();
    }

    public ArrayList<ChoiceItem> getDocumentTypeList() {
        // Built only once, so a caller that changes the returned list changes it for every later
        // caller.
        if (documentTypeList == null) {
            documentTypeList = list("01", "居民身份证", "03", "护照", "04", "军官证",
                    "06", "港澳居民来往内地通行证", "07", "台湾居民来往内地通行证", "11", "出生证明");
        }
        return documentTypeList;
    }

    public ArrayList<ChoiceItem> getNationalList() {
        if (nationalList == null) {
            nationalList = list("01", "汉族", "02", "蒙古族", "03", "回族", "04", "藏族", "05", "维吾尔族",
                    "06", "苗族", "07", "彝族", "08", "壮族", "09", "布依族", "10", "朝鲜族", "11", "满族",
                    "12", "侗族", "13", "瑶族", "14", "白族", "15", "土家族", "18", "畲族", "97", "其他");
        }
        return nationalList;
    }

    public ArrayList<ChoiceItem> getProfessionalList() {
        if (professionalList == null) {
            professionalList = list("11", "国家公务员", "13", "专业技术人员", "17", "职员", "21", "企业管理人员",
                    "24", "工人", "27", "农民", "31", "学生", "37", "现役军人", "51", "自由职业者",
                    "54", "个体经营者", "70", "无业人员", "80", "退（离）休人员", "90", "其他");
        }
        return professionalList;
    }

    public ArrayList<ChoiceItem> getCultureList() {
        if (cultureList == null) {
            cultureList = list("10", "研究生", "20", "大学本科", "30", "大学专科", "40", "中专",
                    "60", "高中", "70", "初中", "80", "小学", "90", "文盲或半文盲");
        }
        return cultureList;
    }

    public ArrayList<ChoiceItem> getPaymentTypeList() {
        if (paymentTypeList == null) {
            paymentTypeList = list("01", "城镇职工基本医疗保险", "02", "城镇居民基本医疗保险", "03", "新型农村合作医疗",
                    "04", "贫困救助", "05", "商业医疗保险", "06", "全公费", "07", "全自费", "99", "其他");
        }
        return paymentTypeList;
    }

    /**
     * Turns alternating code/name arguments into ChoiceItems, keeping the order in which they were
     * given.
     */
    private static ArrayList<ChoiceItem> list(String... codeAndName) {
        ArrayList<ChoiceItem> list = new ArrayList<>();
        // An even index holds the code and the next index holds the name. The test i + 1 < length
        // drops a trailing unpaired value, so five arguments give two items.
        for (int i = 0; i + 1 < codeAndName.length; i += 2) {
            list.add(new ChoiceItem(codeAndName[i], codeAndName[i + 1]));
        }
        return list;
    }
}
