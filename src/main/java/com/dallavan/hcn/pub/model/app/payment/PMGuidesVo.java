/*
 * A post-payment visit guide: an item name and where to go.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 缴费后的就诊指引：项目与去处
 */
public class PMGuidesVo extends BaseVo {
    public String itemName;
    public String address;
}
