/*
 * Holds one payment transaction, with codes and server-provided texts for its type and status.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 交易记录
 */
public class TransactionRecordVo extends BaseVo {
    public String finishedTime;
    public String totalFee;
    public String tradeType;
    public String tradeTypeText;
    public String tradeStatus;
    public String tradeStatusText;
    // 支付方式：02 支付宝，03 微信，04 银联
    public String payType;

    /**
     * 交易状态的文字；未知的状态用服务返回的 tradeStatusText
     */
    public String getStatusText(String tradeStatus) {
        // Uses the argument, not the tradeStatus field; for example, "1" gives the success text,
        // while "5" or null falls through to tradeStatusText.
        if ("0".equals(tradeStatus)) {
            return "待支付";
        } else if ("1".equals(tradeStatus)) {
            return "交易成功";
        } else if ("2".equals(tradeStatus)) {
            return "交易失败";
        } else if ("3".equals(tradeStatus)) {
            return "已退款";
        }
        return tradeStatusText;
    }
}
