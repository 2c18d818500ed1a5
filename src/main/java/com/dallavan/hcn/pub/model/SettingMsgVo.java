/*
 * Holds one user's message notification settings: identifiers, plus switches for each message
 * category and for sound and vibration. Every switch starts as the string "1" until assigned. The
 * JSON hooks neither read their argument nor build output, and toJson returns null.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息设置
 *
 */
public class SettingMsgVo extends AbsBaseVoSerializ {

    private static final long serialVersionUID = 1L;
    public String id;
    public String roleId;
    public String userId;
    public String mpiId;
    public String recordId;
    public String globalSwitch = "1";
    public String systemSwitch = "1";
    public String medicalSwitch = "1";
    public String serviceSwitch = "1";
    public String servicePatientSwitch = "1";
    public String officialSwitch = "1";
    public String approvalSwitch = "1";
    public String cooperateSwitch = "1";
    public String incidentSwitch = "1";
    public String outHospitalCareSwitch = "1";
    public String resourceEventSwitch = "1";
    public String soundSwitch = "1";
    public String vibrateSwitch = "1";

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
