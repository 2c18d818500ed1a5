package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 体质辨识结果的一项
 */
public class BodyTestResultVo extends BaseVo {
    /**
     * 体质类型编码（2-10 或 12-20）
     */
    public String physiqueType;
    /**
     * 转化分
     */
    public int exchangeCore;
    /**
     * 判定结果：1-是，2-倾向是（基本是），3-否
     */
    public int identifyResult;
}
