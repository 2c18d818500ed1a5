/*
 * Loads administrative region records from a JSON asset into static lists and maps the first time
 * getInstance is called, then answers name and city lookups from them. parser rebuilds every
 * static structure from a stream. It indexes all records by regionCode, keeps level "1" and "2"
 * records in province and city lists, and groups levels "2", "3" and "4" under their parent code.
 * The instance methods read these static fields directly, so getInstance (or parser) must have run
 * before any of them.
 */
package com.dallavan.hcn.pub.cache;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.AppContext;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.PingYinUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Administrative region data cache
 */
public class RegionCache {
	public static RegionCache cache = new RegionCache();
	public static ArrayList<BaseRegionVo> provinceList,cityList;
	public static List<BaseRegionVo> allRegions;
	/**
	 * 全部区划，按编码索引
	 */
	public static HashMap<String, BaseRegionVo> allMap;
	public static HashMap<String, ArrayList<BaseRegionVo>> citysMap;//地级市
	public static HashMap<String, ArrayList<BaseRegionVo>> districtsMap;//区县
	public static HashMap<String, ArrayList<BaseRegionVo>> streetsMap;//街道

	/**
	 * Loads only while allMap is null: if opening the asset throws IOException, allMap stays null
	 * and the next call tries again.
	 */
	public static RegionCache getInstance() {
		if (allMap == null) {
			try {
				parser(AppContext.getContext().getAssets().open("hcn_orgin.txt"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cache;
	}

	/**
	 * 解析行政区划编码
	 */
	public static void parser(InputStream is) {
		// Every structure is replaced rather than appended to, so calling parser twice leaves only
		// the second stream's data. Because allMap becomes non-null here, a later parse failure
		// leaves empty maps and getInstance will not reload.
		allRegions = new ArrayList<BaseRegionVo>();
		allMap = new HashMap<String, BaseRegionVo>();
		provinceList = new ArrayList<BaseRegionVo>();
		
		cityList = new ArrayList<BaseRegionVo>();
		citysMap = new HashMap<String, ArrayList<BaseRegionVo>>();
		districtsMap = new HashMap<String, ArrayList<BaseRegionVo>>();
		streetsMap = new HashMap<String, ArrayList<BaseRegionVo>>();
		try {
			// Reads the whole stream in one read sized by available() and decodes it with the
			// platform default charset.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			String txt = new String(buffer);
			allRegions = JSON.parseArray(txt, BaseRegionVo.class);
			
			for(int i=0;i<allRegions.size();i++){
				BaseRegionVo district = allRegions.get(i);
				// With a duplicate regionCode, the later record wins in allMap, but both records
				// still go into the lists and groups below.
				allMap.put(district.regionCode, district);
				if ("1".equals(district.level)) {
					provinceList.add(district);
				}
				if ("2".equals(district.level)) {
					// Pinyin is filled only for level "2" records, since only cityList is searched
					// by pinyin in searchCity.
					district.pinyin = PingYinUtil.getPingYin(district.city);
					cityList.add(district);//市级单位
					// Groups cities by parent code; for example, two level "2" records with parent
					// "P" end up as one two-element list under key "P".
					if (citysMap.containsKey(district.parent)) {//数据在市级单位
						citysMap.get(district.parent).add(district);
					}else {
						ArrayList<BaseRegionVo> districts = new ArrayList<BaseRegionVo>();
						districts.add(district);
						citysMap.put(district.parent, districts);
					}
				}
				//区县级
				if ("3".equals(district.level)) {
					if (districtsMap.containsKey(district.parent)) {//数据在区县级单位
						districtsMap.get(district.parent).add(district);
					}else {
						ArrayList<BaseRegionVo> districts = new ArrayList<BaseRegionVo>();
						districts.add(district);
						districtsMap.put(district.parent, districts);
					}
				}
				
				//街道级
				if ("4".equals(district.level)) {
					if (streetsMap.containsKey(district.parent)) {//数据在街道级单位
						streetsMap.get(district.parent).add(district);
					}else {
						ArrayList<BaseRegionVo> districts = new ArrayList<BaseRegionVo>();
						districts.add(district);
						streetsMap.put(district.parent, districts);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends each found name with no separator, province then city, district and street, each
	 * read from its own field. An empty code or one missing from allMap adds nothing, so all-empty
	 * input returns "".
	 */
	public String getCityName(String provinceCode,String cityCode,String districtCode,String streetCode){
		StringBuffer cityName = new StringBuffer();
		if(!StringUtil.isEmpty(provinceCode)){
			if(allMap.containsKey(provinceCode))
				cityName.append(allMap.get(provinceCode).province);
		}
		if(!StringUtil.isEmpty(cityCode)){
			if(allMap.containsKey(cityCode))
				cityName.append(allMap.get(cityCode).city);
		}
		if(!StringUtil.isEmpty(districtCode)){
			if(allMap.containsKey(districtCode))
				cityName.append(allMap.get(districtCode).district);
		}
		if(!StringUtil.isEmpty(streetCode)){
			if(allMap.containsKey(streetCode))
				cityName.append(allMap.get(streetCode).street);
		}
		return cityName.toString();
	}
	

	/**
	 * 获取市级列表
	 * @return
	 */
	public ArrayList<BaseRegionVo> getCityList(){
		// Returns the shared static list itself, so changes by the caller alter the cache.
		return cityList;
	}
	
	/**
	 * 搜索
	 * @param constraint
	 * @return
	 */
	public ArrayList<BaseRegionVo> searchCity(String constraint){
		ArrayList<BaseRegionVo> contacts = new ArrayList<BaseRegionVo>();
		for(int i=0;i<cityList.size();i++){
			BaseRegionVo city = cityList.get(i);
			// The match is case-sensitive: a pinyin prefix, or any substring of the city name
			// (contains already covers startsWith and equals). An empty constraint matches every
			// city, because startsWith("") is true.
			if(city.pinyin.equals(constraint) || city.pinyin.startsWith(constraint) || city.city.startsWith(constraint) || city.city.contains(constraint)|| city.city.equals(constraint)){
				contacts.add(city);
			}
		}
		return contacts;
	}
	
	/**
	 * Scans cityList in order and returns the first city whose name equals the argument. It
	 * returns null for empty input, an empty list, or no match.
	 */
	public  BaseRegionVo getCityVoByName(String city){
		BaseRegionVo district = null;
		if(!StringUtil.isEmpty(city)){
			int size = cityList.size();
			for(int i=0;i<size;i++){
				district = cityList.get(i);
				if(city.equals(district.city)){						
				}else{
					// On a mismatch at the last index the candidate is cleared before the break;
					// on a match the break keeps it.
					if(i == (size -1)){
						district = null;
					}else{
						continue;
					}
				}
				break;
			}
		}
		return district;
	}
}
