/*
 * Holds a visit's general entries, prescribed drugs and lab or exam records as lists.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class VisitDetailsVo extends BaseVo {
    public List<VisitCommonListDetailsVo> commonList;
    public List<VisitDrugDetailsVo> drug;
    public List<VisitExamDetailsVo> examLab;
}
