/*
 * Holds a set of service tags, whether the user already evaluated, and a count; impressList stays
 * null until assigned, and the JSON hooks do nothing.
 */
package com.dallavan.hcn.pub.model.app.evaluate;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务标签
 */
public class ImpressionVo extends AbsBaseVoSerializ {

    /**
     * 标签集合
     */
    public ArrayList<String> impressList;
    /**
     * 是否已经点评过了
     */
    public boolean isEvaluated;
    /**
     * 表名点评行为默认总次数
     */
    public int count;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
