/*
 * Supplies the fixed code-to-label tables used across the app as ChoiceItem lists: family
 * relations, sex, doctor titles, hospital grades and types, appointment states, room types, dosing
 * schedules, card and ID types, report kinds and nationalities. It also offers lookups between
 * codes and labels. One shared instance is reached through getInstance; each cached table field
 * starts null, is filled on the first call to its getter, and the same list object is returned
 * afterwards. Most lookup methods call a getter, find the index of a ChoiceItem built from the
 * code alone and return that entry's itemName, falling back to an empty string. The ID-type table
 * depends on a nationality code and is rebuilt on every call instead of being cached.
 */
package com.dallavan.hcn.pub.cache;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.util.StringUtil;

import java.util.ArrayList;

public class ModelCache {
	/**
	 * Null until the first getInstance call, then holds the one instance every caller shares.
	 */
	private static ModelCache cache;
	
	/**
	 * The inner null check matters: a thread that waited on the lock while another created the
	 * instance finds cache already set and returns that object instead of making a second one.
	 */
	public static ModelCache getInstance(){
		if(cache == null){
			synchronized (ModelCache.class) {
				if(cache == null){
					cache=new ModelCache();
				}
			}
		}
		return cache;
	}
	
	/**
	 * Relation codes "0" to "8", where "0" is the person themself (本人).
	 */
	ArrayList<ChoiceItem> relationList;
	
	public ArrayList<ChoiceItem> getRelationList() {
		if(relationList == null){
			relationList = new ArrayList<ChoiceItem>();
			relationList.add(new ChoiceItem("0","本人"));
			relationList.add(new ChoiceItem("1","配偶"));
			relationList.add(new ChoiceItem("2","子"));
			relationList.add(new ChoiceItem("3","女"));
			relationList.add(new ChoiceItem("4","孙"));
			relationList.add(new ChoiceItem("5","父母"));
			relationList.add(new ChoiceItem("6","祖辈"));
			relationList.add(new ChoiceItem("7","兄弟姐妹"));
			relationList.add(new ChoiceItem("8","其他"));
		}
		return relationList;
	}
	
	/**
	 * Decodes the same nine codes as getRelationList through a chain of comparisons, without
	 * building the list. flag must not be null, since flag.equals would throw
	 * NullPointerException; any other code, for example "9", yields an empty string.
	 */
	public String getRelationString(String flag){
		return flag.equals("0")?"本人"
				:flag.equals("1")?"配偶"
				:flag.equals("2")?"子"
				:flag.equals("3")?"女"
				:flag.equals("4")?"孙"
				:flag.equals("5")?"父母"
				:flag.equals("6")?"祖辈"
				:flag.equals("7")?"兄弟姐妹"
				:flag.equals("8")?"其他"
				:"";
	}

	/**
	 * Same entries as relationList minus code "0"; getFamilyRelationName handles that code itself
	 * because this list lacks it.
	 */
	ArrayList<ChoiceItem> familyRelationList ;
	/**
	 * 不包含本人的家庭关系
	 *
	 * @return
     */
	public ArrayList<ChoiceItem> getFamilyRelationList() {
		if(familyRelationList == null){
			familyRelationList = new ArrayList<ChoiceItem>();
			familyRelationList.add(new ChoiceItem("1","配偶"));
			familyRelationList.add(new ChoiceItem("2","子"));
			familyRelationList.add(new ChoiceItem("3","女"));
			familyRelationList.add(new ChoiceItem("4","孙"));
			familyRelationList.add(new ChoiceItem("5","父母"));
			familyRelationList.add(new ChoiceItem("6","祖辈"));
			familyRelationList.add(new ChoiceItem("7","兄弟姐妹"));
			familyRelationList.add(new ChoiceItem("8","其他"));
		}
		return familyRelationList;
	}
	ArrayList<ChoiceItem> familyRelationSecList;
	/**
	 * 包含本人的家庭关系
	 *
	 * @return
     */
	public ArrayList<ChoiceItem> getFamilyRelationSecList() {
		// Fills a local list and assigns the field only after all nine entries are added, so the
		// field goes straight from null to the full list. The result matches getRelationList's
		// entries but is a separate list object.
		if(familyRelationSecList == null){
			ArrayList<ChoiceItem> familyRelationList = new ArrayList<ChoiceItem>();
			familyRelationList.add(new ChoiceItem("0","本人"));
			familyRelationList.add(new ChoiceItem("1","配偶"));
			familyRelationList.add(new ChoiceItem("2","子"));
			familyRelationList.add(new ChoiceItem("3","女"));
			familyRelationList.add(new ChoiceItem("4","孙"));
			familyRelationList.add(new ChoiceItem("5","父母"));
			familyRelationList.add(new ChoiceItem("6","祖辈"));
			familyRelationList.add(new ChoiceItem("7","兄弟姐妹"));
			familyRelationList.add(new ChoiceItem("8","其他"));
			familyRelationSecList = familyRelationList;
		}
		return familyRelationSecList;
	}
	ArrayList<ChoiceItem> sexList;
	/**
	 * Codes "1" and "2"; there is no dedicated lookup here, so callers can decode with
	 * getDisplayName(code, getSexList()).
	 */
	public ArrayList<ChoiceItem> getSexList() {
		if(sexList == null){
			sexList = new ArrayList<ChoiceItem>();
			sexList.add(new ChoiceItem("1","男"));
			sexList.add(new ChoiceItem("2","女"));
		}
		return sexList;
	}
	
	//医生职称
	ArrayList<ChoiceItem> mDoctorTitle;
	/**
	 * Codes are not contiguous: 231 to 235 for the listed titles, then 999 for "not stated".
	 */
	public ArrayList<ChoiceItem> getDoctorTitleList() {
		if(mDoctorTitle == null){
			mDoctorTitle = new ArrayList<ChoiceItem>();
			mDoctorTitle.add(new ChoiceItem("231","主任医师"));
			mDoctorTitle.add(new ChoiceItem("232","副主任医师"));
			mDoctorTitle.add(new ChoiceItem("233","主治医师"));
			mDoctorTitle.add(new ChoiceItem("234","医师"));
			mDoctorTitle.add(new ChoiceItem("235","医士"));
			mDoctorTitle.add(new ChoiceItem("999","未说明"));
		}
		return mDoctorTitle;
	}
	public String getDoctorTitleStr(String index){
		if(index!=null) {
			// The match depends on how ChoiceItem defines equality for an item built from the code
			// alone. A null code skips the search, and an unmatched code returns an empty string;
			// the other code-to-label methods below follow the same steps.
			int _index = getDoctorTitleList().indexOf(new ChoiceItem(index));
			if (-1 != _index) {
				return getDoctorTitleList().get(_index).itemName;
			}
		}
			return "";
	}
	ArrayList<ChoiceItem> hosFullLevelList;
	/**
	 * The tens digit gives the grade and the ones digit the sub-grade, with 0 meaning the grade
	 * alone: "32" is 三级甲等, "20" is plain 二级. Only the third grade has a fourth sub-grade, so its
	 * codes run to 34.
	 */
	public ArrayList<ChoiceItem> getHosFullLevelList() {
		if(hosFullLevelList == null){
			hosFullLevelList = new ArrayList<ChoiceItem>();
			hosFullLevelList.add(new ChoiceItem("10","一级"));
			hosFullLevelList.add(new ChoiceItem("11","一级甲等"));
			hosFullLevelList.add(new ChoiceItem("12","一级乙等"));
			hosFullLevelList.add(new ChoiceItem("13","一级丙等"));
			hosFullLevelList.add(new ChoiceItem("20","二级"));
			hosFullLevelList.add(new ChoiceItem("21","二级甲等"));
			hosFullLevelList.add(new ChoiceItem("22","二级乙等"));
			hosFullLevelList.add(new ChoiceItem("23","二级丙等"));
			hosFullLevelList.add(new ChoiceItem("30","三级"));
			hosFullLevelList.add(new ChoiceItem("31","三级特等"));
			hosFullLevelList.add(new ChoiceItem("32","三级甲等"));
			hosFullLevelList.add(new ChoiceItem("33","三级乙等"));
			hosFullLevelList.add(new ChoiceItem("34","三级丙等"));
		}
		return hosFullLevelList;
	}
	/**
	 * Full-label lookup; getFullLevelByName goes the other way, from this list's label back to its
	 * item.
	 */
	public String getHosFullLevelStr(String index){
		if(index!=null) {
			int _index = getHosFullLevelList().indexOf(new ChoiceItem(index));
			if (-1 != _index) {
				return getHosFullLevelList().get(_index).itemName;
			}
		}
			return "";
	}
	ArrayList<ChoiceItem> hosNatureList;
	/**
	 * Codes are zero-padded two-digit strings, "01" to "21". getNatureByName searches this same
	 * list by label.
	 */
	public ArrayList<ChoiceItem> getHosNatureList() {
		if(hosNatureList == null){
			hosNatureList = new ArrayList<ChoiceItem>();
			hosNatureList.add(new ChoiceItem("01","综合医院"));
			hosNatureList.add(new ChoiceItem("02","体检中心"));
			hosNatureList.add(new ChoiceItem("03","妇幼保健院"));
			hosNatureList.add(new ChoiceItem("04","妇产(科)医院"));
			hosNatureList.add(new ChoiceItem("05","儿童医院"));
			hosNatureList.add(new ChoiceItem("06","肿瘤医院"));
			hosNatureList.add(new ChoiceItem("07","心血管病医院"));
			hosNatureList.add(new ChoiceItem("08","胸科医院"));
			hosNatureList.add(new ChoiceItem("09","口腔医院"));
			hosNatureList.add(new ChoiceItem("10","眼科医院"));
			hosNatureList.add(new ChoiceItem("11","耳鼻喉科医院"));
			hosNatureList.add(new ChoiceItem("12","血液病医院"));
			hosNatureList.add(new ChoiceItem("13","精神病医院"));
			hosNatureList.add(new ChoiceItem("14","传染病医院"));
			hosNatureList.add(new ChoiceItem("15","皮肤病医院"));
			hosNatureList.add(new ChoiceItem("16","结核病医院"));
			hosNatureList.add(new ChoiceItem("17","麻风病医院"));
			hosNatureList.add(new ChoiceItem("18","职业病医院"));
			hosNatureList.add(new ChoiceItem("19","骨科医院"));
			hosNatureList.add(new ChoiceItem("20","康复医院"));
			hosNatureList.add(new ChoiceItem("21","整形美容"));
		}
		return hosNatureList;
	}
	public String getHosNatureStr(String index){
		if(index!=null) {
			int _index = getHosNatureList().indexOf(new ChoiceItem(index));
			if (-1 != _index) {
				return getHosNatureList().get(_index).itemName;
			}
		}
			return "";
	}
	ArrayList<ChoiceItem> hosLevelList;
	/**
	 * Same codes as getHosFullLevelList with abbreviated labels, so "32" gives 三甲 here and 三级甲等
	 * there.
	 */
	public ArrayList<ChoiceItem> getHosLevelList() {
		if(hosLevelList == null){
			hosLevelList = new ArrayList<ChoiceItem>();
			hosLevelList.add(new ChoiceItem("10","一级"));
			hosLevelList.add(new ChoiceItem("11","一甲"));
			hosLevelList.add(new ChoiceItem("12","一乙"));
			hosLevelList.add(new ChoiceItem("13","一丙"));  
			hosLevelList.add(new ChoiceItem("20","二级"));
			hosLevelList.add(new ChoiceItem("21","二甲"));
			hosLevelList.add(new ChoiceItem("22","二乙"));
			hosLevelList.add(new ChoiceItem("23","二丙")); 
			hosLevelList.add(new ChoiceItem("30","三级"));
			hosLevelList.add(new ChoiceItem("31","三特"));
			hosLevelList.add(new ChoiceItem("32","三甲"));
			hosLevelList.add(new ChoiceItem("33","三乙"));
			hosLevelList.add(new ChoiceItem("34","三丙"));
		}
		return hosLevelList;
	}
	/**
	 * 根据ID获取医院级别名称
	 * @param index
	 * @return
	 */
	public String getHosLevelStr(String index){
		if(index!=null) {
			int _index = getHosLevelList().indexOf(new ChoiceItem(index));
			if (-1 != _index) {
				return getHosLevelList().get(_index).itemName;
			}
		}
			return "";
	}
	
	
	ArrayList<ChoiceItem> appointStatusList;
	/**
	 * Codes 1 to 3 track a booking request and 4 to 6 a cancellation, each as pending, succeeded,
	 * failed.
	 */
	public ArrayList<ChoiceItem> getAppointStatusList() {
		if(appointStatusList == null){
			appointStatusList = new ArrayList<ChoiceItem>();
			appointStatusList.add(new ChoiceItem("1","预约申请中"));
			appointStatusList.add(new ChoiceItem("2","预约申请成功"));
			appointStatusList.add(new ChoiceItem("3","预约申请失败"));
			appointStatusList.add(new ChoiceItem("4","取消预约中"));
			appointStatusList.add(new ChoiceItem("5","取消预约成功"));
			appointStatusList.add(new ChoiceItem("6","取消预约失败"));
		}
		return appointStatusList;
	}
	public String getAppointStatusStr(String index){
		if(index!=null) {
			int _index = getAppointStatusList().indexOf(new ChoiceItem(index));
			if (-1 != _index) {
				return getAppointStatusList().get(_index).itemName;
			}
		}
			return "";
	}
	
	ArrayList<ChoiceItem> roomTypeList;
	/**
	 * Codes 0 to 4 are the room kinds, and code "9" is "other", so 5 to 8 have no label.
	 */
	public ArrayList<ChoiceItem> getRoomTypeList(){
		if(roomTypeList==null){
			roomTypeList=new ArrayList<ChoiceItem>();
			roomTypeList.add(new ChoiceItem("0","普通房"));
			roomTypeList.add(new ChoiceItem("1","单人房"));
			roomTypeList.add(new ChoiceItem("2","双人房"));
			roomTypeList.add(new ChoiceItem("3","三人房"));
			roomTypeList.add(new ChoiceItem("4","四人房"));
			roomTypeList.add(new ChoiceItem("9","其它"));
		}
		return roomTypeList;
	}
	
	public String getRoomtTypeStr(String index){
		if(index!=null) {
			int _index = getRoomTypeList().indexOf(new ChoiceItem(index));
			if (-1 != _index) {
				return getRoomTypeList().get(_index).itemName;
			}
		}
			return "";
	}
	
	ArrayList<ChoiceItem> repeatDaysList;
	public ArrayList<ChoiceItem> getRepeatDaysList() {
		// The last seven entries swap code and label, so one list holds both directions, label by
		// code and code by label. The list therefore has fourteen entries, and a caller showing it
		// as choices gets each interval twice.
		if(repeatDaysList == null){
			repeatDaysList = new ArrayList<ChoiceItem>();
			repeatDaysList.add(new ChoiceItem("1","每1天"));
			repeatDaysList.add(new ChoiceItem("2","每2天"));
			repeatDaysList.add(new ChoiceItem("3","每3天"));
			repeatDaysList.add(new ChoiceItem("4","每4天"));
			repeatDaysList.add(new ChoiceItem("5","每5天"));
			repeatDaysList.add(new ChoiceItem("6","每6天"));
			repeatDaysList.add(new ChoiceItem("7","每7天"));
			repeatDaysList.add(new ChoiceItem("每1天","1"));
			repeatDaysList.add(new ChoiceItem("每2天","2"));
			repeatDaysList.add(new ChoiceItem("每3天","3"));
			repeatDaysList.add(new ChoiceItem("每4天","4"));
			repeatDaysList.add(new ChoiceItem("每5天","5"));
			repeatDaysList.add(new ChoiceItem("每6天","6"));
			repeatDaysList.add(new ChoiceItem("每7天","7"));
		}
		return repeatDaysList;
	}
	public String getRepeatDaysStr(String index){
		if(index!=null) {
			int _index = getRepeatDaysList().indexOf(new ChoiceItem(index));
			if (-1 != _index) {
				return getRepeatDaysList().get(_index).itemName;
			}
		}
			return "";
	}
	
	ArrayList<ChoiceItem> everyDayTimesList;
	public ArrayList<ChoiceItem> getEveryDayTimesList() {
		// As with the repeat-days table, the second six entries swap code and label, so the list
		// serves lookups in both directions and holds twelve entries.
		if(everyDayTimesList == null){
			everyDayTimesList = new ArrayList<ChoiceItem>();
			everyDayTimesList.add(new ChoiceItem("01","早上一次"));
			everyDayTimesList.add(new ChoiceItem("02","晚上一次"));
			everyDayTimesList.add(new ChoiceItem("03","一天两次"));
			everyDayTimesList.add(new ChoiceItem("04","一天三次"));
			everyDayTimesList.add(new ChoiceItem("05","一天四次"));
			everyDayTimesList.add(new ChoiceItem("06","自定义次数"));
			everyDayTimesList.add(new ChoiceItem("早上一次","01"));
			everyDayTimesList.add(new ChoiceItem("晚上一次","02"));
			everyDayTimesList.add(new ChoiceItem("一天两次","03"));
			everyDayTimesList.add(new ChoiceItem("一天三次","04"));
			everyDayTimesList.add(new ChoiceItem("一天四次","05"));
			everyDayTimesList.add(new ChoiceItem("自定义次数","06"));
		}
		return everyDayTimesList;
	}
	
	public String getEveryDayTimesStr(String index){
		if(index!=null) {
			int _index = getEveryDayTimesList().indexOf(new ChoiceItem(index));
			if (-1 != _index) {
				return getEveryDayTimesList().get(_index).itemName;
			}
		}
			return "";
	}
	
	ArrayList<ChoiceItem> cardTypeList;
	/**
	 * Codes "01" to "03", decoded by getCardTypeStr.
	 */
	public ArrayList<ChoiceItem> getCardTypeList() {
		if(cardTypeList == null){
			cardTypeList = new ArrayList<ChoiceItem>();
			cardTypeList.add(new ChoiceItem("01","社保卡"));
			cardTypeList.add(new ChoiceItem("02","就诊卡"));
			cardTypeList.add(new ChoiceItem("03","健康通"));
		}
		return cardTypeList;
	}

	/**
	 * Maps a 1-to-5 rating to a word. Index 0 and any value with no case, for example 6 or -1,
	 * leave s at its initial empty string.
	 */
	public String getEvaluateStr(int index){
		String s = "";
        switch (index) {
        case 0:
        	s = "";
            break;
        case 1:
        	s = "小失望";
            break;
        case 2:
        	s = "不满意";
        	break;
        case 3:
        	s = "一般般";    
            break;
        case 4:
        	s = "不错呦";    
            break;
        case 5:
        	s = "很棒的";    
            break;
            
        }
        return s;
	}
	
	
	public String getCardTypeStr(String index){
		if(index!=null) {
			int _index = getCardTypeList().indexOf(new ChoiceItem(index));
			if (-1 != _index) {
				return getCardTypeList().get(_index).itemName;
			}
		}
			return "";
	}
	/**
	 * Same lookup as the type-specific methods, but over any list the caller passes. The list must
	 * not be null when index is non-null.
	 */
	public String getDisplayName(String index,ArrayList<ChoiceItem> list){
		if(index!=null){
			int _index=list.indexOf(new ChoiceItem(index));
			if(-1 != _index){
				return list.get(_index).itemName;
			}
		}
		return "";
	}
	//根据关系的ID,反映关系的名称
	public String getFamilyRelationName(String index){
		// Code "0" is answered directly because getFamilyRelationList has no entry for it; "5",
		// for example, goes through the list and returns 父母.
		if(index!=null){
			if("0".equals(index)){
				return "本人";
			}
			int _index = getFamilyRelationList().indexOf(new ChoiceItem(index));
			if(-1 != _index){
				return getFamilyRelationList().get(_index).itemName;
			}
		}
		return "";
	}
	//根据关系的ID,反映关系的名称
	public String getRelationName(String index){
		if(index!=null){
			// getRelationList also contains "0", so this shortcut returns the same label the list
			// lookup would.
			if("0".equals(index)){
				return "本人";
			}
			int _index = getRelationList().indexOf(new ChoiceItem(index));
			if(-1 != _index){
				return getRelationList().get(_index).itemName;
			}
		}
		return "";
	}
	/**
	 * 获取国籍的Str
	 * @param index
	 * @return
	 */
	public String getNationalityStr(String index) {
		if(index!=null){
			int _index=getNationalityList().indexOf(new ChoiceItem(index));
			if(-1 != _index){
				return getNationalityList().get(_index).itemName;
			}
		}
		return "";
	}
	/**
	 * 获取报告类型
	 * @param index
	 * @return
	 */
	public String getReportTypeStr(String index) {
		if(index!=null){
			int _index=getReportType().indexOf(new ChoiceItem(index));
			if(-1 != _index){
				return getReportType().get(_index).itemName;
			}
		}
		return "";
	}
	/**
	 * 获取报告来源
	 * @param index
	 * @return
	 */
	public String getReportSourceStr(String index) {
		if(index!=null){
			int _index=getReportSource().indexOf(new ChoiceItem(index));
			if(-1 != _index){
				return getReportSource().get(_index).itemName;
			}
		}
		return "";
	}
	

	/**
	 * 获取报告类型
	 * @return
	 */
	ArrayList<ChoiceItem> reportTypeList;
	/**
	 * Codes "1" and "2", decoded by getReportTypeStr.
	 */
	public ArrayList<ChoiceItem> getReportType() {
		if(reportTypeList==null){
			reportTypeList=new ArrayList<ChoiceItem>();
			reportTypeList.add(new ChoiceItem("1","检查报告"));
			reportTypeList.add(new ChoiceItem("2","检验报告"));
		}
		return reportTypeList;
	}
	/**
	 * 获取报告来源
	 * @return
	 */
	ArrayList<ChoiceItem> reportSourceList;
	/**
	 * Codes "00" to "05", where "00" is unknown. Decoded by getReportSourceStr.
	 */
	public ArrayList<ChoiceItem> getReportSource() {
		if(reportSourceList==null){
			reportSourceList=new ArrayList<ChoiceItem>();
			reportSourceList.add(new ChoiceItem("00","未知"));
			reportSourceList.add(new ChoiceItem("01","门诊"));
			reportSourceList.add(new ChoiceItem("02","急诊"));
			reportSourceList.add(new ChoiceItem("03","留观"));
			reportSourceList.add(new ChoiceItem("04","住院"));
			reportSourceList.add(new ChoiceItem("05","体检"));
		}
		return reportSourceList;
	}
	/**
	 * 国籍-1
	 * @return
	 */
	ArrayList<ChoiceItem> nationalityList;
	/**
	 * Its codes "01" to "04" are the keys getMyCardTypeList accepts.
	 */
	public ArrayList<ChoiceItem> getNationalityList() {
		if(nationalityList==null){
			nationalityList=new ArrayList<ChoiceItem>();
			nationalityList.add(new ChoiceItem("01","中国"));
			nationalityList.add(new ChoiceItem("02","中国香港澳门"));
			nationalityList.add(new ChoiceItem("03","中国台湾"));
			nationalityList.add(new ChoiceItem("04","海外"));
		}
		return nationalityList;
	}
	/**
	 * 证件类型-二
	 * @return
	 */
	ArrayList<ChoiceItem> myCardTypeList;
	public ArrayList<ChoiceItem> getMyCardTypeList(String NationalityType) {
		// A new list replaces the field on every call, so a list a caller got earlier is not
		// changed by later calls. A nationality code outside "01" to "04", or null, gives an empty
		// list.
		myCardTypeList=new ArrayList<ChoiceItem>();
	    if ("01".equals(NationalityType)) {
			  myCardTypeList.add(new ChoiceItem("01","居民身份证"));
			  myCardTypeList.add(new ChoiceItem("04","军官证"));
			  myCardTypeList.add(new ChoiceItem("11","出生证明"));
		}else if ("02".equals(NationalityType)) {
			myCardTypeList.add(new ChoiceItem("06","港澳居民来往内地通行证"));
		}else if ("03".equals(NationalityType)) {
			myCardTypeList.add(new ChoiceItem("07","台湾居民来往内地通行证"));
		}else if ("04".equals(NationalityType)) {
			myCardTypeList.add(new ChoiceItem("03","护照"));
		}
		return myCardTypeList;
	}
	public String getMyCardTypeStr(String parentIndex,String index){
		// Builds the nationality's list twice, once to search and once to read. An unknown
		// parentIndex gives an empty list, so the result is "".
		int _index = getMyCardTypeList(parentIndex).indexOf(new ChoiceItem(index));
		return -1 != _index ? getMyCardTypeList(parentIndex).get(_index).itemName : "";
	}
	public String getMyCardTypeStr1(String index){
		// Tries the four nationality codes in order and stops at the first list that contains the
		// code. ID code "03" (护照), for example, is missed under "01", "02" and "03" and found
		// under "04". The ID codes in the four groups do not overlap, so the order never picks
		// between two labels. No match in any group leaves result at "".
		String nationalities[]={"01","02","03","04"};
		String nationality=nationalities[0];
		String result ="";
		for (int i = 0; i < nationalities.length; i++) {
			 nationality=nationalities[i];
			int _index = getMyCardTypeList(nationality).indexOf(new ChoiceItem(index));
			if (-1 != _index) {
				result = getMyCardTypeList(nationality).get(_index).itemName;
				break;
			}
			
		}
		return result;
	}
	/**
	 * 支付类型：0-自费；1-市民卡；3-吴江医保；4-异地医保；其他返回空串
	 * @param index
	 * @return
	 */
	public String getPayType(String index){
		// index must not be null, since index.equals would throw NullPointerException.
		return index.equals("0")?"自费"
				:index.equals("1")?"市民卡"
				:index.equals("3")?"吴江医保"
				:index.equals("4")?"异地医保"
				:"";
	}
	public ChoiceItem getNatureByName(String name){
		ChoiceItem vo=null;
		// The loop below reads the field directly, so the getter is called first to make sure the
		// list exists.
		if (hosNatureList==null) {
			getHosNatureList();
		}
		if (!StringUtil.isEmpty(name)) {
			// Reverse lookup: compares the name with each entry's label and returns the first
			// entry that matches.
			for(int i=0,size=hosNatureList.size();i<size;i++){
				vo=hosNatureList.get(i);
				if (name.equals(vo.itemName)) {
					return vo;
				}
				// Without this reset, a search with no match would leave vo on the last entry and
				// return it. Clearing vo on the final pass makes a miss return null. An empty name
				// skips the loop, and vo is null then too.
				if (i==size-1) {
					vo=null;
				}
			}
		}
		return vo;
		
	}
	public ChoiceItem getFullLevelByName(String name){
		ChoiceItem vo=null;
		if (hosFullLevelList==null) {
			getHosFullLevelList();
		}
		if (!StringUtil.isEmpty(name)) {
			// Same search over the full-grade labels: "二级甲等" returns the entry with code "21", and
			// an abbreviated label such as 二甲 finds nothing and returns null.
			for(int i=0,size=hosFullLevelList.size();i<size;i++){
				vo=hosFullLevelList.get(i);
				if (name.equals(vo.itemName)) {
					return vo;
				}
				if (i==size-1) {
					vo=null;
				}
			}
		}
		return vo;
		
	}
}
