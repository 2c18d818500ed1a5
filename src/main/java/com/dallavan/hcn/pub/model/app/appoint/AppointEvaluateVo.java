/*
 * Pairs a doctor id with an int average level, which is 0 until set. Parsing and serializing are
 * both no-ops.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生平均评价
 */
public class AppointEvaluateVo extends AbsBaseVoSerializ {
    public String doctorId;
    public int avglevel;


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
