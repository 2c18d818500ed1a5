/*
 * Holds one past registration: identity and card details, doctor and department, organization,
 * dates, time range, status and an evaluationFlag. Some string fields start as an empty string, so
 * they read as "" rather than null until assigned; the rest start null. buideJson does nothing and
 * toJson returns null.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointHistoryVo extends AbsBaseVoSerializ{
    public String id;
    public String domain;
    /**
     * regRecordId and the other fields initialized with "" never start null.
     */
    public String regRecordId = "";
    public String identityType;
    public String identityNo;
    public String cardType;
    public String cardNo;
    public String clinicFlag = "";
    public String doctorLevel;
    public String localDoctorId;
    public String doctorId;
    public String clinicDoctorName = "";
    public String clinicDoctorId = "";
    public String organizationName = "";
    public String nationality;
    public String regType;
    public String regSourceId;
    public String regDeptId;
    public String regDt;
    public String regName = "";
    public String regSex;
    public String orgId;
    public String regUser;
    public String regPwd;

    public String status;
    public String doctorName = "";
    public String deptRegName = "";
    public String workDate = "";
    public String startDt = "";
    public String endDt = "";
    public String seqId;
    public String failFlag;
    public String mpiId;
    public String pid;
    public String planTime;

    /**
     * False until set.
     */
    public boolean evaluationFlag;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
