/*
 * Carries the appointment home page data in public fields: a completion flag, the family contact
 * list and common doctors. toJson returns null and buideJson ignores its argument.
 */
package com.dallavan.hcn.pub.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约首页数据获取
 *
 */
public class AppointIndexVo extends AbsBaseVoSerializ {

    //是否完善信息 1完善 0 未完善
    public String iscompleted;
    //常用联系人 我的家庭列表数据
    public ArrayList<MyFamilyVo> family;
    //常用的医生
    public ArrayList<DoctorVo> doctors;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }
}
