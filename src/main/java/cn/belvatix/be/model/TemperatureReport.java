/*
 * Wraps the list of Temperature records that makes up a report.
 */
package cn.belvatix.be.model;

import java.util.List;

/**
 * 服务器上的体温记录
 */
public class TemperatureReport {

    /**
     * Null until set. An empty list and a missing list are not the same here.
     */
    private List<Temperature> reportData;

    public List<Temperature> getReportData() {
        return reportData;
    }

    public void setReportData(List<Temperature> reportData) {
        this.reportData = reportData;
    }
}
