/*
 * One service inside a package, with how many times it is included and how many remain.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 服务包中的一项服务及其次数
 */
public class ServiceRecordItemBean extends BaseVo {
    public String signServiceId;
    public String serviceName;
    public String serviceDesc;
    public int times;
    public int remainTimes;
}
