/*
 * One service an institution offers, with its code, name and description, all as strings.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 机构开通的服务：0101 预约挂号，0102 排队叫号，0104 报告查询，0107 签到取号，0108 诊间支付，0109 健康通，0110 床位查询
 */
public class HosServiceVo extends BaseVo {
    public String serviceCode;
    public String serviceName;
    public String serviceDesc;
}
