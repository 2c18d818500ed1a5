/*
 * A doctor evaluation: the evaluator's name, the first text and its time, and the follow-up text
 * and its time.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医生评价：首次评价与追加评价
 */
public class DoctorJudgeDetail extends BaseVo {
    public String EvaluateName;
    public String FirstEvaluate;
    public String FirstTime;
    public String AdditionalEvaluate;
    public String AdditionalTime;
}
