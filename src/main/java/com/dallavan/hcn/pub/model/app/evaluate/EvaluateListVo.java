/*
 * Holds one row of an evaluation list as plain string fields. Both JSON hooks are empty, so the
 * class neither parses nor produces JSON itself.
 */
package com.dallavan.hcn.pub.model.app.evaluate;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评列表
 */
public class EvaluateListVo extends AbsBaseVoSerializ {

    /**
     * 评价的唯一编号
     */
    public String id;
    /**
     * 评价日期
     */
    public String regDt;
    public String deptName;
    public String doctName;
    public String orgName;
    public String orgId;
    /**
     * 业务类型 0-省，1-市，2-区
     */
    public String evaluationType;
    /**
     * 信息来源
     */
    public String source;
    /**
     * 医生职务级别
     */
    public String doctLevel;
    /**
     * 点评对象主键，点评对象ID
     */
    public String businessId;


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    /**
     * Returns null rather than an object, so callers must not serialize a list row through this
     * method.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

}
