/*
 * A report list entry: the source institution, item, sample number and report time, the type,
 * source and view-type codes, and a read flag.
 */
package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 报告列表项
 */
public class ReportListVo extends BaseVo {
    public String odsId;
    public String orgId;
    public String orgName;
    public String itemName;
    public String sampleNo;
    public String reportDt;
    /**
     * 报告类型
     */
    public String reportType;
    /**
     * 报告来源，"01" 为院内
     */
    public String reportSource;
    /**
     * 查看方式，"01" 为原生页面
     */
    public String reportViewType;
    /**
     * readFlag is a string, and this class defines no values for it.
     */
    public String readFlag;
}
