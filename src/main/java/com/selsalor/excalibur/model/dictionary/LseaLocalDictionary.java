/*
 * Holds fixed code-and-label lists for a local dictionary: history duration, record type, visit
 * type, sex, document type, nationality or region, and family relation. A single instance is
 * reached through getInstance, and each getter builds its list on the first call and returns that
 * same ArrayList on every later call. The lists live in fields of the shared instance, so a caller
 * that adds to or removes from a returned list changes what every later caller receives. Entries
 * are added in display order, with a catch-all "other" entry last where one exists.
 */
package com.selsalor.excalibur.model.dictionary;

import java.util.ArrayList;

/**
 * <pre>
 *      描述： Lsea本地数据字典
 * </pre>
 */
public class LseaLocalDictionary {
    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static  LseaLocalDictionary localDictionary=null;
    private LseaLocalDictionary(){};
    /**
     * The constructor is private, so this is the only way to obtain an instance; the first call
     * creates it and later calls return the same object.
     */
    public static LseaLocalDictionary getInstance(){
        if (localDictionary==null) {
            localDictionary = new LseaLocalDictionary();
        }
        return localDictionary;
    }
    /**
     * Each list field stays null until its getter first runs, and null is the signal to build it.
     */
    private ArrayList<LSeaDictionaryVo> familyTiesList=null;
    private ArrayList<LSeaDictionaryVo> documentTypeList=null;
    private ArrayList<LSeaDictionaryVo> nationalityList=null;
    private ArrayList<LSeaDictionaryVo> sexList=null;
    private ArrayList<LSeaDictionaryVo> seeDoctorTypeList=null;
    private ArrayList<LSeaDictionaryVo> caseHistoryList=null;
    private ArrayList<LSeaDictionaryVo> durationTimeList=null;
    /**
     * 描述 病史时间
     * @return
     */
    public ArrayList<LSeaDictionaryVo> getDurationTimeList() {
        // Every entry here gets the same first argument "0", so entries can only be told apart by
        // their label or their position in the list: index 0 is the shortest span (within ten
        // minutes) and index 6 is more than a day.
        if (durationTimeList==null) {
            durationTimeList=new ArrayList<>();
            durationTimeList.add(new LSeaDictionaryVo("0","10分钟以内"));
            durationTimeList.add(new LSeaDictionaryVo("0","30分钟"));
            durationTimeList.add(new LSeaDictionaryVo("0","1小时"));
            durationTimeList.add(new LSeaDictionaryVo("0","3小时"));
            durationTimeList.add(new LSeaDictionaryVo("0","半天内"));
            durationTimeList.add(new LSeaDictionaryVo("0","一天内"));
            durationTimeList.add(new LSeaDictionaryVo("0","一天以上"));
        }
        return durationTimeList;
    }
    /**
     * 描述 病史类型
     * @return
     */
    public ArrayList<LSeaDictionaryVo> getCaseHistoryList() {
        // Codes 1 to 4 are numbered in order, and the catch-all uses 99 rather than 5.
        if (caseHistoryList==null) {
            caseHistoryList=new ArrayList<>();
            caseHistoryList.add(new LSeaDictionaryVo("1","病历"));
            caseHistoryList.add(new LSeaDictionaryVo("2","报告"));
            caseHistoryList.add(new LSeaDictionaryVo("3","处方"));
            caseHistoryList.add(new LSeaDictionaryVo("4","发票"));
            caseHistoryList.add(new LSeaDictionaryVo("99","其他"));
        }
        return caseHistoryList;
    }
    /**
     * 描述 就医类型
     * @return
     */
    public ArrayList<LSeaDictionaryVo> getSeeDoctorTypeList() {
        // All codes share the prefix A; A01 to A04 are sequential and A99 is the catch-all.
        if (seeDoctorTypeList==null) {
            seeDoctorTypeList=new ArrayList<>();
            seeDoctorTypeList.add(new LSeaDictionaryVo("A01","门诊"));
            seeDoctorTypeList.add(new LSeaDictionaryVo("A02","急诊"));
            seeDoctorTypeList.add(new LSeaDictionaryVo("A03","住院"));
            seeDoctorTypeList.add(new LSeaDictionaryVo("A04","体检"));
            seeDoctorTypeList.add(new LSeaDictionaryVo("A99","其他"));
        }
        return seeDoctorTypeList;
    }

    /**
     * 描述 性别
     * @return
     */
    public ArrayList<LSeaDictionaryVo> getSexList() {
        // Code 0 (unknown) is placed after 1 and 2, so list position does not follow code order.
        if (sexList==null) {
            sexList=new ArrayList<>();
            sexList.add(new LSeaDictionaryVo("1","男"));
            sexList.add(new LSeaDictionaryVo("2","女"));
            sexList.add(new LSeaDictionaryVo("0","未知性别"));
        }
        return sexList;
    }
    /**
     * 描述 证件类型
     * @return
     */
    public ArrayList<LSeaDictionaryVo> getDocumentTypeList() {
        // Codes run 01 to 07, then jump to 11 to 13; LSeaDataUtils.getIDtype maps these same codes
        // back to the same labels.
        if (documentTypeList==null) {
            documentTypeList=new ArrayList<>();
            documentTypeList.add(new LSeaDictionaryVo("01","居民身份证"));
            documentTypeList.add(new LSeaDictionaryVo("02","居民户口簿"));
            documentTypeList.add(new LSeaDictionaryVo("03","护照"));
            documentTypeList.add(new LSeaDictionaryVo("04","军官证"));
            documentTypeList.add(new LSeaDictionaryVo("05","驾驶证"));
            documentTypeList.add(new LSeaDictionaryVo("06","港澳居民来往内地通行证"));
            documentTypeList.add(new LSeaDictionaryVo("07","台湾居民来往内地通行证"));
            documentTypeList.add(new LSeaDictionaryVo("11","出生医学证明"));
            documentTypeList.add(new LSeaDictionaryVo("12","市民卡"));
            documentTypeList.add(new LSeaDictionaryVo("13","医保卡"));
        }
        return documentTypeList;
    }
    /**
     * 描述 国籍/地区
     * @return
     */
    public ArrayList<LSeaDictionaryVo> getNationalityList() {
        // Two-digit codes 01 to 04 stand for mainland China, Hong Kong and Macao together, Taiwan,
        // and overseas; 99 is other.
        if (nationalityList==null) {
            nationalityList=new ArrayList<>();
            nationalityList.add(new LSeaDictionaryVo("01","中国大陆"));
            nationalityList.add(new LSeaDictionaryVo("02","中国香港澳门"));
            nationalityList.add(new LSeaDictionaryVo("03","中国台湾"));
            nationalityList.add(new LSeaDictionaryVo("04","海外"));
            nationalityList.add(new LSeaDictionaryVo("99","其他"));
        }
        return nationalityList;
    }
    /**
     * 描述 亲属关系
     * @return
     */
    public ArrayList<LSeaDictionaryVo> getFamilyTiesList() {
        // Codes are hierarchical: a one-digit code is a group, and the two-digit codes beneath it
        // start with that digit. For example, group 5 (parents) contains 51 father through 56
        // mother-in-law, while 99 stands alone as other. Each group entry comes directly before
        // its members, so the list reads as group headers followed by their details.
        if (familyTiesList==null) {
            familyTiesList=new ArrayList<>();
            familyTiesList.add(new LSeaDictionaryVo("1","配偶"));
            familyTiesList.add(new LSeaDictionaryVo("11","丈夫"));
            familyTiesList.add(new LSeaDictionaryVo("12","妻子"));
            familyTiesList.add(new LSeaDictionaryVo("2","子"));
            familyTiesList.add(new LSeaDictionaryVo("20","儿子"));
            familyTiesList.add(new LSeaDictionaryVo("22","女婿"));
            familyTiesList.add(new LSeaDictionaryVo("3","女"));
            familyTiesList.add(new LSeaDictionaryVo("30","女儿"));
            familyTiesList.add(new LSeaDictionaryVo("32","儿媳"));
            familyTiesList.add(new LSeaDictionaryVo("4","孙辈"));
            familyTiesList.add(new LSeaDictionaryVo("41","孙子"));
            familyTiesList.add(new LSeaDictionaryVo("42","孙女"));
            familyTiesList.add(new LSeaDictionaryVo("43","外孙子"));
            familyTiesList.add(new LSeaDictionaryVo("44","外孙女"));
            familyTiesList.add(new LSeaDictionaryVo("5","父母"));
            familyTiesList.add(new LSeaDictionaryVo("51","父亲"));
            familyTiesList.add(new LSeaDictionaryVo("52","母亲"));
            familyTiesList.add(new LSeaDictionaryVo("53","公公"));
            familyTiesList.add(new LSeaDictionaryVo("54","婆婆"));
            familyTiesList.add(new LSeaDictionaryVo("55","岳父"));
            familyTiesList.add(new LSeaDictionaryVo("56","岳母"));
            familyTiesList.add(new LSeaDictionaryVo("6","祖辈"));
            familyTiesList.add(new LSeaDictionaryVo("61","祖父"));
            familyTiesList.add(new LSeaDictionaryVo("62","祖母"));
            familyTiesList.add(new LSeaDictionaryVo("63","外祖父"));
            familyTiesList.add(new LSeaDictionaryVo("64","外祖母"));
            familyTiesList.add(new LSeaDictionaryVo("7","兄弟姐妹"));
            familyTiesList.add(new LSeaDictionaryVo("71","兄"));
            familyTiesList.add(new LSeaDictionaryVo("73","弟"));
            familyTiesList.add(new LSeaDictionaryVo("75","姐姐"));
            familyTiesList.add(new LSeaDictionaryVo("77","妹妹"));
            familyTiesList.add(new LSeaDictionaryVo("99","其他"));
        }
        return familyTiesList;
    }

}
