/*
 * Pairs the list of specialties with the list of clinical paths in one object.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 专科列表及临床路径列表
 */
public class DiseaseWrapperVo extends BaseVo {
    public List<SpecialistVo> specialists;
    public List<ClinicalPathVo> clinicalPaths;
}
