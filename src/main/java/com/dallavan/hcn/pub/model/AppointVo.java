/*
 * Holds one patient's appointment request as plain public strings: identity card, organisation,
 * department, doctor, contact details and session values such as token and return_url. Neither
 * JSON hook copies any field: buideJson ignores its argument and toJson returns null.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointVo extends AbsBaseVoSerializ {
    public String pati_name;
    public String card_number;
    public String card_type;
    public String birthday;
    public String org_id;
    public String org_name;
    public String dept_id;
    public String dept_name;
    public String doc_id;
    public String doc_name;
    public String phone;
    public String sex;
    public String yb_card;
    public String token;
    public String his_mem_id;
    public String query_time;
    public String type;
    public String return_url;

    public String user;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
