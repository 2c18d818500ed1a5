/*
 * Holds one clinical path's text sections as strings, plus a list of report rows, each a
 * ClinicalPathReportVo. Both JSON hooks are empty, so these fields are filled and read directly,
 * not through this class's JSON methods.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临床路径实体类
 */
public class ClinicalPathDetailVo extends AbsBaseVoSerializ {
    /**
     * 临床路径名称
     */
    public String clinicalPathName;
    /**
     * 标准住院天数
     */
    public String standardDays;
    /**
     * 标准入院标准
     */
    public String standardIn;
    /**
     * 标准出院标准
     */
    public String standardLeaveHospital;
    /**
     * 适应人群
     */
    public String suitableUsers;
    /**
     * 诊断依据
     */
    public String diangnosisBasis;
    /**
     * 临床项目
     */
    public String clinicProject;
    /**
     * 治疗方案一览
     */
    public String treatmentProtocols;
    /**
     * 变异分析
     */
    public String variationAnalysis;
    /**
     * 费用参考
     */
    public String costReference;
    /**
     * 临床路径工作报表
     */
    public List<ClinicalPathReportVo> clinicalPathReports;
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
