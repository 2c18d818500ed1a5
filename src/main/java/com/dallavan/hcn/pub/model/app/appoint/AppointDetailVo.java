/*
 * Groups an appointment's organization, department, doctor, charge and area with its nested
 * registration record, an evaluation id and an addFlag. buideJson is empty and toJson returns
 * null.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情
 */
public class AppointDetailVo extends AbsBaseVoSerializ {

    public String orgName;
    public String deptId;
    public String doctorId;
    public String doctorName;
    public String charge;
    public String area;

    /**
     * Stays null until assigned, since buideJson does not fill it.
     */
    public  AppointChildDetailVo odsRegprepare;

    public String evaluationId;//评价id
    public boolean addFlag; //是否可以添加到常用信息

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
