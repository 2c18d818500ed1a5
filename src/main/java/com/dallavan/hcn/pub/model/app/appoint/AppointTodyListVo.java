/*
 * Holds one same-day registration record: patient identity, department, organization, doctor, work
 * date, planned time, time range and record id, all as strings. Every field starts null, buideJson
 * leaves them untouched and toJson returns null.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当日预约
 */
public class AppointTodyListVo extends AbsBaseVoSerializ{
    public String id;
    public String mpiId;
    public String regDt;
    public String regName;
    public String regSex;
    public String identityType;
    public String identityNo;
    public String regUser;
    public String regDeptId;
    public String orgId;

    public String localDoctorId;


    public String clinicFlag;
    public String seqId;


    public String doctorName;
    public String deptRegName;
    public String organizationName;
    public String workDate;
    public String planTime;
    public String startDt;
    public String endDt;
    public String regRecordId;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
