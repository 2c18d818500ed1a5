/*
 * A report explanation: a catalog flag that tells an exam report from a lab report, a title, a
 * picture field and a remark.
 */
package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 报告解读
 */
public class ReportExplainVo extends BaseVo {
    /**
     * "1" 检查报告，其他为检验报告
     */
    public String reportCatalog;
    public String instructionTitle;
    public String instructionPicture;
    public String remark;
}
