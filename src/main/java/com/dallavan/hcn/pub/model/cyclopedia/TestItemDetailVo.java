/*
 * Holds the detail page of a lab test or examination as separate text sections: introduction,
 * clinical significance, reference range, preparation and precautions, plus its name.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 检验或检查项目的详情，各段内容可含链接
 */
public class TestItemDetailVo extends BaseVo {
    public String name;
    /**
     * 项目简介
     */
    public String introduction;
    /**
     * 临床意义
     */
    public String clinicalSignificance;
    /**
     * 参考范围
     */
    public String referenceRange;
    /**
     * 检查前准备
     */
    public String preparation;
    /**
     * 注意事项
     */
    public String attention;
}
