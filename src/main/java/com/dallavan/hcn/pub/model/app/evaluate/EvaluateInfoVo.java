/*
 * Evaluation detail: the scored items, the first and follow-up text, and the department and doctor
 * seen.
 */
package com.dallavan.hcn.pub.model.app.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 评价详情：评分项、首次与追加评价、就诊科室与医生
 */
public class EvaluateInfoVo extends BaseVo {
    public List<EvaluateItemVo> itemList;
    public String firstContent;
    public String addContent;
    public String deptName;
    public String doctId;
    public String doctName;
    /**
     * 医生性别，"2" 为女
     */
    public String doctSex;
}
