/*
 * A disease search entry that can also serve as a common-disease heading, through hotDisName and
 * its nested specific diseases.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import java.util.List;

/**
 * 疾病
 */
public class DiseaseVo extends CycloBaseVo {
    public String diseaseEntityId;
    public String diseaseEntityName;
    /**
     * 常见病名称（按科室、人群列出的疾病）
     */
    public String hotDisName;
    /**
     * 常见病下的具体疾病
     */
    public List<SingleDiseaseVo> singleDiseases;
}
