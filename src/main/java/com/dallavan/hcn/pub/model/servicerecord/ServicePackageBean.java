/*
 * A signed service package with its start and end dates; currentDate comes from the server
 * together with them.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 已签约的服务包
 */
public class ServicePackageBean extends BaseVo {
    public String signPackId;
    public String spPackName;
    public String startDate;
    public String endDate;
    /**
     * 服务器当前日期
     */
    public String currentDate;
    /**
     * 是否已结束：y/n
     */
    public String finished;
}
