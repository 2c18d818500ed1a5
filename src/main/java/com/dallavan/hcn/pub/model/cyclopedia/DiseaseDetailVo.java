/*
 * Holds the sections of a disease's detail page as separate strings, from overview through
 * prevention, plus the disease name; each section may embed links to other knowledge-base entries.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 疾病详情，各段内容可含指向药品、疾病、检验、检查的链接
 */
public class DiseaseDetailVo extends BaseVo {
    public String diseaseEntityName;
    /**
     * 概述
     */
    public String overview;
    /**
     * 病因
     */
    public String cause;
    /**
     * 症状
     */
    public String symptom;
    /**
     * 检查
     */
    public String examination;
    /**
     * 诊断
     */
    public String diagnosis;
    /**
     * 治疗
     */
    public String treatment;
    /**
     * 预防
     */
    public String prevention;
}
