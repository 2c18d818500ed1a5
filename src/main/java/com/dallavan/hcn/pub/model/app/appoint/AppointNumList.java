package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointNumList extends AbsBaseVoSerializ{
    public String fullName;
    public String orgId;
    public String seqId;
    public String regDeptId;
    public String regDeptName;
    public String rmRegDeptId;
    public String workDate;
    public String localDoctorId;
    public String deptId;
    public String duty;// 医生的信息
    public String address;// 信息地址
    public String charge = "";
    public String date;
    public String week;
    public List<AppointNumVo> list;
    public String id;
    public String planTime;
    public String stopFlag;

    public int count;
    /**
     * Empty body: fields are set directly; charge starts as "" and count as 0.
     */
    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Two entries count as equal only when their seqId values match; no other field is compared.
     * Anything that is not an AppointNumList is unequal, and two null seqId values count as equal.
     * hashCode is derived from seqId to match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppointNumList)) return false;
        AppointNumList op = (AppointNumList) o;
        return (seqId == null ? op.seqId == null : seqId.equals(op.seqId));
    }

    @Override
    public int hashCode() {
        return seqId == null ? 0 : seqId.hashCode();
    }

}
