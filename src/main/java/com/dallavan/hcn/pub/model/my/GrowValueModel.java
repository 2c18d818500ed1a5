/*
 * One growth measurement point holding weight, height, age in months and an integer sex code.
 */
package com.dallavan.hcn.pub.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowValueModel extends AbsBaseVoSerializ {
    public float weight;// 体重
    public float height;// 身高
    public int month;// 月数
    public int sex;// 性别

    /**
     * getWfa and getWfh both return the weight field and getHfa returns height, so a weight of
     * 12.5 yields 12.5 from either weight getter.
     */
    public float getWfa() {
        return weight;
    }

    public float getHfa() {
        return height;
    }

    public float getWfh() {
        return weight;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
