/*
 * A clinic card from the personal details, filled from a JSON object by buideJson.
 */
package com.dallavan.hcn.pub.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人详情中的就诊卡
 */
public class MyCardVo extends BaseVo {
    public String cardType = "";
    public String cardNo = "";
    public String orgId = "";

    @Override
    public void buideJson(JSONObject job) throws JSONException {
        // optString returns an empty string for an absent key, so every field is overwritten, even
        // when the key is missing.
        cardType = job.optString("cardType");
        cardNo = job.optString("cardNo");
        orgId = job.optString("orgId");
    }
}
