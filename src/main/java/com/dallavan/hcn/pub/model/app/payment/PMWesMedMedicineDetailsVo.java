/*
 * One western medicine line with price, quantity and total, plus the dosing fields. Every value,
 * numbers included, is held as a string.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 西药明细
 */
public class PMWesMedMedicineDetailsVo extends BaseVo {
    public String itemName;
    public String specification;
    public String price;
    public String quantity;
    public String totalFee;
    /**
     * 频次，"0" 为无
     */
    public String frequency;
    /**
     * 每次剂量，"0" 为无
     */
    public String dosage;
    /**
     * The unit that goes with dosage.
     */
    public String dosageUnit;
    /**
     * 用法
     */
    public String usage;
}
