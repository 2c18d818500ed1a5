/*
 * One department of a physical exam: its name, conclusion, item results and an is_show flag.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PhyDeptDetailsVo extends BaseVo {
    public String deptconclusion;
    public boolean is_show;
    public String medicaldeptname;
    public List<PhyDeptProjectDetailsVo> project;
}
