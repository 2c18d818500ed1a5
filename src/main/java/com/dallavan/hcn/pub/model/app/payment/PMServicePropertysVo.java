/*
 * One extended property of an institution service: its code, a data string and an effective flag.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 机构服务的扩展属性
 */
public class PMServicePropertysVo extends BaseVo {
    public String exPropertyCode;
    public String exPropertyData;
    /**
     * "0" 为不生效
     */
    public String effectiveFlag;
}
