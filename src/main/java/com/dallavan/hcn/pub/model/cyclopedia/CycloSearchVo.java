/*
 * Holds knowledge-base search hits split by category into separate lists: drugs, diseases, three
 * lists of test or check items, and clinical paths.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 知识库搜索结果，按类别分组
 */
public class CycloSearchVo extends BaseVo {
    public List<DrugVo> medications;
    public List<DiseaseVo> diseaseEntitys;
    public List<TestOrCheckItemVo> examines;
    public List<TestOrCheckItemVo> examineApplys;
    public List<TestOrCheckItemVo> inspections;
    public List<ClinicalPathVo> clinicalPaths;
}
