/*
 * One indicator item with its unit and its limits, which are kept as strings rather than numbers.
 */
package com.dallavan.hcn.pub.model.healthyindicators;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 一项健康指标的标准范围
 */
public class HealthyIndicatorsDataBean extends BaseVo {
    public String hpiName;
    public String hpiUnit;
    public String upperLimit;
    public String lowerLimit;
}
