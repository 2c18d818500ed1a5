package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 查看网上缴费记录
 */
public class PMGetAlreadyPayListVo extends BaseVo {

    /**
     * Every field is a string, so totalFee and the dates need parsing before any arithmetic.
     */
    public String feeNo;//门诊	Y	收费单据编号
    public String feeType;//收费类型	Y	收费类型：门诊：clinic，住院：hospital
    /**
     * Follows feeType: "1" for clinic, "3" for hospital.
     */
    public String feeTypeCode;//收费类型代码	Y	if(clinic){"1"}if(hospital){"3"}
    public String patientId;//病人编号	Y	病人编号
    public String patientName;//拼音简码	Y	病人姓名
    public String age;//年龄	Y	病人年龄
    public String sex;//性别	Y	病人性别
    public String diagnosisRecordId;//门诊； 业务流水号	Y	业务流水号
    public String feeDate;//开单日期	Y	开单日期

    public String totalFee;//费用金额	Y	费用金额
    public String feeDesc;//收费描述	Y	收费描述
    public String barCode;//条形码	Y	条形码
    public String executeFlag;//缴费状态	Y	缴费状态：未缴费 已缴费 已过期
    public String executeDesc;//缴费状态描述	Y	缴费状态描述：已缴费 未缴费 已过期
    public String payedDate;//已缴费日期	Y	已缴费日期
    public String tollCollector;//收费人员编码	Y	收费人员编码
    public String tollCollectorName;//收费人员姓名	Y	收费人员姓名
    public String invoiceNo;//发票号码	Y	发票号码
    public List<PMGuidesVo> guides; // 指南列表
    public String jfrq;//缴费明细日期	N	缴费日期
    /**
     * May be null, since the detail fields are optional.
     */
    public List<PMAlreadyVo> jfxq;//缴费明细详情	N

}
