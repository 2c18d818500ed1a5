/*
 * UpdateBean holds one person's measurement record and turns it into request payloads in two
 * shapes. toMap builds a flat string map in which the device list becomes JSON text. toJson builds
 * a nested JSON object, wrapped under "data", in which the devices stay an array. Devices must be
 * collected through setDevices or setDevice before either is called, because both serializers loop
 * over devicesList directly. Required values are checked as they are written, and the first empty
 * one throws AijkApiException2 with code "500".
 */
package com.selverio.healthy.bean;

import com.selverio.android.common.utils.JSONOpUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.AijkApiException2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateBean implements Serializable {
	/** 证件号码，必填项 */
	public String cardNo;
	/** 证件类型，必填项 */
	public String cardType;
	/* 必填项 */
	public String name;
	/* 选填项 */
	public String mobile;
	/* 选填项 */
	public String birthday;
	/* 必填项 */
	public String age;

	/* 必填项 */
	public String sex;

	/* 选填项 */
	public String merchantSn;

	/* 选填项 */
	public String measureDate;

	/* 选填项 */
	public String summary;

	/* 选填项 */
	public String suggest;

	/* 设备数据的JSON字符串，由devicesToString生成 */
	public String devices;

	/* 设备列表，不能为空 */
	private List<Devices> devicesList;

	/** 数据编号 */
	public String dataId;
	
	public String inputer;
	
	/**
	 * Checks cardType, cardNo, name, age and sex in that order, so only the first missing one is
	 * reported. Optional fields are put as they are and may map to null. dataId and inputer are
	 * not included. Devices are serialized last, so a device error can only surface once all
	 * person fields have passed.
	 */
	public Map<String,String> toMap() throws AijkApiException2 {
		Map<String,String> m = new HashMap<String,String>();
		if (StringUtil.isEmpty(cardType)) {
			throw new AijkApiException2("500", "cardType 不能为空");
		}else {
			m.put("cardType", cardType);
		}
		if (StringUtil.isEmpty(cardNo)) {
			throw new AijkApiException2("500", "cardNo 不能为空");
		}else {
			m.put("cardNo", cardNo);
		}
		if (StringUtil.isEmpty(name)) {
			throw new AijkApiException2("500", "name 不能为空");
		} else {
			m.put("name", name);
		}
		if (StringUtil.isEmpty(age)) {
			throw new AijkApiException2("500", "age 不能为空");
		} else {
			m.put("age", age);
		}
		if (StringUtil.isEmpty(sex)) {
			throw new AijkApiException2("500", "sex 不能为空");
		} else {
			m.put("sex", sex);
		}
		m.put("mobile", mobile);
		m.put("birthday", birthday);
		m.put("merchantSn", merchantSn);
		m.put("measureDate", measureDate);
		m.put("summary", summary);
		m.put("suggest", suggest);
		m.put("devices", devicesToString());
		return m;
	}

	/**
	 * Keeps the caller's list object itself, so later setDevice and clearDevice calls change that
	 * same list. If null is passed, the next setDevice starts a fresh list.
	 */
	public void setDevices(List<Devices> dv) {
		devicesList = dv;
	}

	/**
	 * Appends one device, creating the list on first use so it can be called without setDevices.
	 */
	public void setDevice(Devices dv) {
		if (devicesList == null) {
			devicesList = new ArrayList<Devices>();
		}
		devicesList.add(dv);
	}

	/**
	 * Empties the list in place and keeps the same list object; does nothing if no list was ever
	 * set.
	 */
	public void clearDevice() {
		if (devicesList != null) {
			devicesList.clear();
		}
	}

	public List<Devices> getDevices() {
		return devicesList;
	}
	
	/**
	 * For each device, deviceSn and measureDate are required, while title, model and summary are
	 * written only when non-empty; items are always added from getJSONArrayItems. The text is also
	 * stored in the public devices field. An empty list gives "[]". A list that was never set
	 * fails in the for-each loop.
	 */
	public String devicesToString() throws AijkApiException2 {
		JSONArray jsonArray = new JSONArray();
		for (Devices temp : devicesList) {
			JSONObject tempJsonObject = new JSONObject();
			if (StringUtils.isEmpty(temp.deviceSn)) {
				throw new AijkApiException2("500", "deviceSn 不能为空");
			} else {
				JSONOpUtils.addObjToJSONObject(tempJsonObject, "deviceSn", temp.deviceSn);
			}

			if (!StringUtils.isEmpty(temp.deviceTitle)) {
				JSONOpUtils.addObjToJSONObject(tempJsonObject, "deviceTitle", temp.deviceTitle);
			}
			if (!StringUtils.isEmpty(temp.deviceModel)) {
				JSONOpUtils.addObjToJSONObject(tempJsonObject, "deviceModel", temp.deviceModel);
			}
			if (StringUtils.isEmpty(temp.measureDate)) {
				throw new AijkApiException2("500", "measureDate 不能为空");
			} else {
				JSONOpUtils.addObjToJSONObject(tempJsonObject, "measureDate", temp.measureDate);
			}
			if (!StringUtils.isEmpty(temp.summary)) {
				JSONOpUtils.addObjToJSONObject(tempJsonObject, "summary", temp.summary);
			}
			JSONOpUtils.addObjToJSONObject(tempJsonObject, "items", temp.getJSONArrayItems());
			jsonArray.put(tempJsonObject);
		}
		devices = jsonArray.toString();
		return devices;
	}

	/**
	 * Builds the same per-device objects as devicesToString, but measureDate is optional here and
	 * only deviceSn can throw. inputer, deviceModel and deviceTitle are also passed
	 * unconditionally after the conditional block, with whatever values they hold.
	 */
	public JSONArray devicesToJsonArray() throws AijkApiException2 {
		JSONArray jsonArray = new JSONArray();
		for (Devices temp : devicesList) {
			JSONObject tempJsonObject = new JSONObject();
			if (StringUtils.isEmpty(temp.deviceSn)) {
				throw new AijkApiException2("500", "deviceSn 不能为空");
			} else {
				JSONOpUtils.addObjToJSONObject(tempJsonObject, "deviceSn", temp.deviceSn);
			}
			if (!StringUtils.isEmpty(temp.deviceTitle)) {
				JSONOpUtils.addObjToJSONObject(tempJsonObject, "deviceTitle", temp.deviceTitle);
			}
			if (!StringUtils.isEmpty(temp.deviceModel)) {
				JSONOpUtils.addObjToJSONObject(tempJsonObject, "deviceModel", temp.deviceModel);
			}
			if (StringUtils.isEmpty(temp.measureDate) == false) {
				JSONOpUtils.addObjToJSONObject(tempJsonObject, "measureDate", temp.measureDate);
			}

			if (!StringUtils.isEmpty(temp.summary)) {
				JSONOpUtils.addObjToJSONObject(tempJsonObject, "summary", temp.summary);
			}
			JSONOpUtils.addObjToJSONObject(tempJsonObject, "inputer", temp.inputer);
			JSONOpUtils.addObjToJSONObject(tempJsonObject, "deviceModel", temp.deviceModel);
			JSONOpUtils.addObjToJSONObject(tempJsonObject, "deviceTitle", temp.deviceTitle);
			JSONOpUtils.addObjToJSONObject(tempJsonObject, "items", temp.getJSONArrayItems());
			jsonArray.put(tempJsonObject);
		}
		return jsonArray;
	}
	
	 /**
	  * Performs no required-field checks, so the only exception comes from devicesToJsonArray.
	  * Unlike toMap, it includes dataId and keeps devices as a JSONArray. The result has the shape
	  * {"data": {...}}.
	  */
	 public JSONObject toJson() throws AijkApiException2{
		    JSONObject data = new JSONObject();
			JSONOpUtils.addObjToJSONObject(data, "cardNo", cardNo);
			JSONOpUtils.addObjToJSONObject(data, "cardType", cardType);
			JSONOpUtils.addObjToJSONObject(data, "name", name);
			JSONOpUtils.addObjToJSONObject(data, "mobile", mobile);
			JSONOpUtils.addObjToJSONObject(data, "birthday", birthday);
			JSONOpUtils.addObjToJSONObject(data, "age", age);
			JSONOpUtils.addObjToJSONObject(data, "sex", sex);
			JSONOpUtils.addObjToJSONObject(data, "merchantSn", merchantSn);
			JSONOpUtils.addObjToJSONObject(data, "measureDate", measureDate);
			JSONOpUtils.addObjToJSONObject(data, "summary", summary);
			JSONOpUtils.addObjToJSONObject(data, "suggest", suggest);
			JSONOpUtils.addObjToJSONObject(data, "dataId", dataId);
			JSONOpUtils.addObjToJSONObject(data, "devices", devicesToJsonArray());
			JSONObject json = new JSONObject();
			JSONOpUtils.addObjToJSONObject(json, "data", data);
			return json;
	 }

}
