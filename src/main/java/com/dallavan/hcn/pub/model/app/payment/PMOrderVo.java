package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 提交网上缴费订单
 */
public class PMOrderVo extends BaseVo {
    /**
     * Order sent after paying. The status "01"/"02" and tradeType codes are strings, not enums.
     */
    public String orgId;
    public String localOrgId;
    public String patientId;
    public String patientName;
    public String idCard;//Y	病人身份证号
    public String certificateNo;//Y	就诊卡卡号
    public String certificateType;//Y	就诊卡类型
    /**
     * Integer order id, unlike the other identifiers, which are strings.
     */
    public int applyId;//Y	订单编号
    public String totalFee;//Y	本次缴费总金额（元）
    public String precalId;//N	预算编号 医技代缴费中的门诊凭条中的预算编号
    public String bedNo;//N	床号 住院代缴费中的住院缴费凭条的床号
    public String payType;//Y	交易类型：支付宝 zfb 微信 wxf
    public String status;//Y	交易状态：支付成功 01， 支付失败 02
    public String externalTradeNo;//Y	外部交易号
    public String tradeType;//Y	订单来源：门诊缴费 01 住院预交金 02
    public String inpatientNo;//N	住院号 住院预交金必填
    public String inpatientSerialNo;//N	住院流水号 住院预交金必填
    /**
     * Optional, so it may be null.
     */
    public List<PMFeeVo> feeRecords;//N 0..* String 缴费明细



}
