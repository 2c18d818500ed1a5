/*
 * Region record (id, codes, province, city, district, street, pinyin) that can write itself to an
 * org.json JSONObject. equals compares city names only. toJSON passes each field through
 * addObjToJSONObject, which skips null values, so absent fields are left out of the output rather
 * than written as JSON null.
 */
package com.dallavan.hcn.pub.model.region;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONObject;

public class BaseRegionVo extends BaseVo {
	public long id;
	public String regionCode;
	public String province;
	/**
	 * 中文地址
	 */
	public String city;
	public String district;
	public String street;
	public String pyCode;
	public String parent;
	public String level;
	public String pinyin;

	public BaseRegionVo() {
		super();
	}

	// 按城市名判断是否相等
	@Override
	public boolean equals(Object o) {
		// Casts without a type check and calls this.city.equals, so the argument must be a
		// BaseRegionVo and this.city must be non-null.
		BaseRegionVo city = (BaseRegionVo) o;
		return this.city.equals(city.city);
	}

	public BaseRegionVo(String city) {
		this.city = city;
	}

	public BaseRegionVo(String city, String pinyin) {
		this.city = city;
		this.pinyin = pinyin;
	}

	public JSONObject toJSON() {
		JSONObject jobj = new JSONObject();

		// id is a primitive long, so it is always written, even when 0.
		addObjToJSONObject(jobj, "id", id);
		addObjToJSONObject(jobj, "regionCode", regionCode);
		addObjToJSONObject(jobj, "province", province);
		addObjToJSONObject(jobj, "city", city);
		addObjToJSONObject(jobj, "district", district);
		addObjToJSONObject(jobj, "street", street);
		addObjToJSONObject(jobj, "pyCode", pyCode);
		addObjToJSONObject(jobj, "parent", parent);
		addObjToJSONObject(jobj, "level", level);
		addObjToJSONObject(jobj, "pinyin", pinyin);

		return jobj;
	}

	/**
	 * Returns false without writing when jobj or ob is null or put throws, and true otherwise;
	 * toJSON ignores the result.
	 */
	public boolean addObjToJSONObject(JSONObject jobj, String name, Object ob) {
		if (jobj == null || ob == null) {
			return false;
		}
		try {
			jobj.put(name, ob);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "BaseRegionVo{" +
				"id=" + id +
				", regionCode='" + regionCode + '\'' +
				", province='" + province + '\'' +
				", city='" + city + '\'' +
				", district='" + district + '\'' +
				", street='" + street + '\'' +
				", pyCode='" + pyCode + '\'' +
				", parent='" + parent + '\'' +
				", level='" + level + '\'' +
				", pinyin='" + pinyin + '\'' +
				'}';
	}
}
