/*
 * Supplies the base JSON plumbing. A raw string is parsed into a JSONObject and passed to the
 * buideJson(JSONObject) hook that subclasses override, and toJsonString serialises whatever toJson
 * returns.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;

	@Override
	public void buideJson(String josnString) {
		// A null string leaves the object untouched. A parse error is printed and swallowed.
		if (josnString != null) {
			try {
				JSONObject job = new JSONObject(josnString);
				buideJson(job);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void buideJson(JSONObject job) throws JSONException {

	}

	@Override
	public String toJsonString() {
		JSONObject ob = toJson();
		return (ob != null) ? ob.toString() : null;
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
