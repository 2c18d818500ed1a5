/*
 * Holds a physical exam report: per-department results, doctor advice and review text.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PhysicalVo extends BaseVo {
    public List<PhyDeptDetailsVo> deptProject;
    public String doctorAdvice;
    public String review;
}
