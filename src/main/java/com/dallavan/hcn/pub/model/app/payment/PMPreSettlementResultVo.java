/*
 * A pre-settlement result: the precalculation id, amounts as strings, bill numbers already paid,
 * the detail rows and the payment info text.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 预结算结果
 */
public class PMPreSettlementResultVo extends BaseVo {
    /**
     * 预算编号，空时结算失败，原因在 resultMessage
     */
    public String precalId;
    /**
     * Starts as an empty string, so it is not null unless something assigns null to it.
     */
    public String resultMessage = "";
    public String totalFee;//总金额
    public String selfPay;//自付金额
    /**
     * 已支付过的收费单据编号
     */
    public List<String> duplicated;
    /**
     * 预结算明细
     */
    public List<PMyjsVo> yjs;
    /**
     * 支付信息（JSON 文本，Py_URL 为支付页面）
     */
    public String xd;
}
