/*
 * Holds one registration record (patient identity, card, department, time range and flags), all as
 * strings, and serves as AppointDetailVo.odsRegprepare. buideJson does nothing and toJson returns
 * null, so every field stays null until code outside this class assigns it.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详细，取消预约信息单元
 *
 */
public class AppointChildDetailVo extends AbsBaseVoSerializ {
    public String id;
    public String mpiId;
    public String regDt;
    public String regName;
    public String regSex;
    public String identityType;
    public String identityNo;
    public String cardType;
    public String cardNo;
    public String regDeptId;
    public String orgId;
    public String status;
    public String regDeptName;
    public String localDoctorId;
    public String startDt;
    public String endDt;
    public String clinicFlag;
    public String failFlag;
    public String reviewFlag;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
