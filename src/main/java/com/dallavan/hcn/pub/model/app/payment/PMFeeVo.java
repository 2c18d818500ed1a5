/*
 * A fee detail that holds either outpatient bill fields or sign-up pack service fields. The
 * numeric fields are boxed, so any of them can be null.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 缴费明细：门诊缴费的收费单据，或签约服务包的服务项
 */
public class PMFeeVo extends BaseVo {
    public String feeNo;//收费单据编号
    public String feeTypeCode;//收费类型代码
    public String feeType;//收费类型
    public Integer applyId;//签约申请编号
    public Integer aserviceId;
    public Integer serviceId;
    public String serviceName;
    public String personGroup;
    public Double price;
    public String tenantId;
}
