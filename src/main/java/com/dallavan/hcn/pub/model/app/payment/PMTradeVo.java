/*
 * A payment order: the trade number and the order info string.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 支付订单：交易号与交给支付 SDK 的订单信息
 */
public class PMTradeVo extends BaseVo {
    public String tradeNo;
    public String tradeInfo;
}
