/*
 * Groups vaccine entries under one target string, and two lists are told apart by target alone.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfoList extends AbsBaseVoSerializ {
	public String target; // 生命属性
	public ArrayList<VaccineInfo> list;

	@Override
	public void buideJson(JSONObject job) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

	public VaccineInfoList() {
	}

	/**
	 * Only this constructor creates the list; the no-argument one leaves list null, so it must be
	 * set before entries are added.
	 */
	public VaccineInfoList(String target) {
		this.target = target;
		list = new ArrayList<VaccineInfo>();
	}

	@Override
	public boolean equals(Object o) {
		return target.equals(((VaccineInfoList) o).target);
	}
}
