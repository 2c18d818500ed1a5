/*
 * Plain carrier of three string fields with no methods or parsing.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMyjsVo extends BaseVo {
    //消费校验及预交金
    public String fphm;//发票号码
    public String jssm;//结算说明
    public String xjje;//现金金额
}
