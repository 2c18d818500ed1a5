package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 处方药品
 */
public class RecipeMedicineVo extends BaseVo {
    /**
     * 药品名称
     */
    public String ypmc;
    /**
     * 规格
     */
    public String gg;
    /**
     * 数量
     */
    public String sl;
    /**
     * 单位
     */
    public String dw;
    /**
     * 用法
     */
    public String yf;
    /**
     * 频次
     */
    public String pc;
}
