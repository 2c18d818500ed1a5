/*
 * Base for value objects that subclasses fill from a JSONObject in buideJson and turn back into
 * one in toJson. The String overload parses the text and delegates, and toJsonString prints the
 * result. Being Serializable, instances can also be passed whole through Java serialization.
 */
package com.app.tanklib.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the value objects: each reads itself from a JSON object and writes itself back to one.
 */
public abstract class AbsBaseVoSerializ implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null or malformed text leaves the fields as they are.
	 */
	public void buideJson(String jsonString) {
		if (jsonString == null) {
			return;
		}
		try {
			buideJson(new JSONObject(jsonString));
		} catch (JSONException e) {
			// A parse error, or a JSONException thrown by the subclass's buideJson, is printed and
			// swallowed, so any fields set before the failure keep their new values.
			e.printStackTrace();
		}
	}

	public abstract void buideJson(JSONObject job) throws JSONException;

	public String toJsonString() {
		JSONObject ob = toJson();
		// A subclass that returns null from toJson gets null here, not the text "null".
		return ob != null ? ob.toString() : null;
	}

	public abstract JSONObject toJson();
}
