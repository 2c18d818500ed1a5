/*
 * Holds the result of a card application: the applicant's nationality, document type and id, the
 * issued health card id, and a status with a reason.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 办卡申请成功的数据
 */
public class CardApplyReturnVo extends BaseVo {
    public String nationality;
    public String docuType;
    public String docuId;

    //健康卡编号
    public String healthCardId;
    public String status;
    public String reason;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
