/*
 * Carries one evaluation dimension (id, text, satisfaction level) and serializes only the id and
 * level for sending.
 */
package com.dallavan.hcn.pub.model.app.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价维度，多个元素
 */
public class EvaluateItemVo extends BaseVo {

    /**
     * 主键，唯一确定
     */
    public int itemId;
    public String content;
    /**
     * 满意程度
     */
    public int level;

    public EvaluateItemVo() {

    }

    public EvaluateItemVo(int id, int selectLevel) {
        itemId = id;
        level = selectLevel;
    }

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        JSONObject ob = new JSONObject();
        try {
            ob.put("itemId", itemId);
            ob.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }
}
