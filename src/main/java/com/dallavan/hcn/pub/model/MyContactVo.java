/*
 * An emergency contact from the personal details, filled from a JSON object by buideJson.
 */
package com.dallavan.hcn.pub.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详情中的紧急联系人
 */
public class MyContactVo extends BaseVo {
    public String name = "";
    public String phoneNo = "";
    public String relation = "";

    @Override
    public void buideJson(JSONObject job) throws JSONException {
        // optString returns an empty string for an absent key, so each field is replaced rather
        // than kept at its old value.
        name = job.optString("name");
        phoneNo = job.optString("phoneNo");
        relation = job.optString("relation");
    }
}
