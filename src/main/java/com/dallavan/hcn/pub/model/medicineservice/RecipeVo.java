package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 处方
 */
public class RecipeVo extends BaseVo {
    /**
     * 医院名称
     */
    public String yymc;
    /**
     * 就诊科室
     */
    public String jzks;
    /**
     * 医生姓名
     */
    public String ysxm;
    /**
     * 开方时间
     */
    public String kfsj;
    /**
     * 处方明细
     */
    public List<RecipeMedicineVo> mx;
}
