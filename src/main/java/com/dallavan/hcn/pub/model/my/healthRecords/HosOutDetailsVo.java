/*
 * Holds a hospital stay's doctor and its admission and discharge diagnoses, with the remaining
 * details as a list of titled sections.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class HosOutDetailsVo extends BaseVo {
    public String doctorName;
    public String inDiagnosis;
    public List<InformationVo> information;
    public String outDiagnosis;

    /**
     * 住院详情的一段：标题和内容
     */
    public static class InformationVo extends BaseVo {
        public String title;
        public String content;
    }
}
