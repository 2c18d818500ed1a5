/*
 * Holds one clinical path report row as text fields plus an isChecked flag that starts false. Its
 * JSON hooks do nothing.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临床路径工作报表
 */
public class ClinicalPathReportVo extends AbsBaseVoSerializ {
    /**
     * 项目名称
     */
    public String pointName;
    /**
     * 治疗工作
     */
    public String treatmentWorks;
    /**
     * 护理工作
     */
    public String nursingWork;
    /**
     * 重点医嘱
     */
    public String focusAdvice;
    /**
     * 是否展开
     */
    public boolean isChecked;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    /**
     * Returns null, not an object.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }
}
