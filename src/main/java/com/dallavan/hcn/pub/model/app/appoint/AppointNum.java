/*
 * Holds a fee, an area, doctor average evaluations, preferred doctors and two lists of
 * AppointNumList schedule entries. Every list starts null, buideJson is empty and toJson returns
 * null.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hcn.pub.model.DoctorVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 号源和预约时段
 *
 */
public class AppointNum extends AbsBaseVoSerializ{
    public float fee;
    public String area;
    public ArrayList<AppointEvaluateVo> doctorEvaluation;//医生平均评分
    public ArrayList<DoctorVo> doctordata;//我的首选医生列表
    public ArrayList<AppointNumList> appointdata;//首选时间预约列表
    public List<AppointNumList> regplans;//时间列表

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }
    @Override
    public JSONObject toJson() {
        return null;
    }

}
