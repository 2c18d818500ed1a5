/*
 * Holds the data for the main page: a name, a completion marker kept as a string, doctor and
 * family lists, and a SignVo. Nothing is parsed or serialized here.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 *
 */
public class AppointIndexVo extends AbsBaseVoSerializ{
    public String name;
    public String iscompleted;
    /**
     * Unlike UserDetailVo's lists, these start null, so callers must check before iterating.
     */
    public ArrayList<DoctorVo> doctors;
    public ArrayList<FamilyVo> family;
    public SignVo sign;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
