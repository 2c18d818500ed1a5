/*
 * One cost line: item, specification, price, quantity, total fee and remark. All are strings, so
 * any number formatting is left to callers.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 费用明细（中草药及其他项目）
 */
public class PMHerbalMedicineDetailsVo extends BaseVo {
    public String itemName;
    public String specification;
    public String price;
    public String quantity;
    public String totalFee;
    /**
     * "0" 时不显示备注
     */
    public String remark;
}
