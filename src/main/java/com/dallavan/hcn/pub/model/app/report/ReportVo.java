/*
 * Report detail that covers lab, microbiology and exam reports in one class. LisDetailVo rows are
 * reused for lab details, culture results and drug sensitivity, and labName and result change
 * meaning depending on the list. Exam text goes in examView and diagnose, and images go in pacs.
 */
package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 报告详情：检验（明细）、微生物（培养与药敏）、检查（所见、诊断与影像）
 */
public class ReportVo extends BaseVo {
    public String labName;
    public String examName;
    public String orgName;
    public String rpOrgName;
    public String createDt;
    public String reportDt;
    public String comment;
    public String examView;
    public String diagnose;
    public String diagnoseOpinion;
    public String reportViewType;
    public List<LisDetailVo> details;
    /**
     * 培养结果：labName 为菌名，result 为计数
     */
    public List<LisDetailVo> plantDetails;
    /**
     * 药敏结果：labName 为抗生素，result 为结果，resultPrompt 为敏感度
     */
    public List<LisDetailVo> bioDetails;
    /**
     * 影像地址
     */
    public String[] pacs;
}
