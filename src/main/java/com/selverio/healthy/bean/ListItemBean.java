/*
 * Serializable list-row bean of public string fields plus a string-to-string map, used as a plain
 * data holder.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * home管理页面List-Item的Bean对象
 */
public class ListItemBean implements Serializable {

	public String device_sn;// 设备序列号
	public String merchant_id;// 加油站ID
	public String measure_sn;// 用户手机唯一码
	public String measure_date;// 用户测量时间
	public String oo_value;// first:123.123123, second:123
	public String inputer;// 用户名
	public Map<String,String> dataMap;

	public String card_no;
	public String card_type;
	public String device_id;
	public String id;
	public String device_title;
	public String classify_sn;
	public String item_id;
	public String mobile;
	public String name;
	public String device_model;

	public ListItemBean() {
		super();
		// Starts with an empty map so getDataMap on a new instance is non-null; setDataMap
		// replaces the reference, including with null.
		dataMap = new HashMap<>();
	}

	public void setDataMap(Map<String, String> dataMap) {
		this.dataMap = dataMap;
	}

	public Map<String, String> getDataMap() {
		return dataMap;
	}
}
