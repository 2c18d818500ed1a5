/*
 * Serializable record of one monitoring entry, with public fields for time parts, metadata and
 * measurement values, which other code fills and reads directly. toJSON serialises only a small
 * subset of these fields.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JSONOpUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MonitorDataBean implements Serializable {
	/**
	 * Pinned so that Java serialisation does not derive a version from the class shape; changing
	 * it makes previously serialised instances unreadable.
	 */
	private static final long serialVersionUID = 1046867980469709701L;

	public long ecn;
	public String value;
    public int minute;
    public int hour;
    public int second;
    public int day;
    public int month;
    public int year; 
	public String modified;
	public String avgheartrate;
	public String creater;
	public String created;
	public String id;
	public String modifier;
	public String date;
	public String desc;
	public String operator;
	public int category;
	
	public int bg_type;
	public int source;
	public int status;
	public String bg;
	
	public int meter_type;
	public String fat;
	public String tizhong;
	public String systolic;
	public String diastolic;
	public String pulse;

	public String xueyang;
	public String title;
	public String tiwen;
	
	/**
	 * Emits only ecn and category, plus bg_type when it is positive. For ecn 7, category 2 and
	 * bg_type 0, the result is {"ecn":7,"category":2}.
	 */
	public JSONObject toJSON(){
		JSONObject jsonObject = new JSONObject();
		JSONOpUtils.addObjToJSONObject(jsonObject, "ecn", ecn);
		JSONOpUtils.addObjToJSONObject(jsonObject, "category", category);
		if (bg_type > 0){
			JSONOpUtils.addObjToJSONObject(jsonObject, "bg_type", bg_type);
		}
		return jsonObject;
	}
}
