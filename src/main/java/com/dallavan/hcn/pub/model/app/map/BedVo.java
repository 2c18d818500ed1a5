/*
 * An institution's bed summary: the total and empty counts as strings, plus a list for each
 * department.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 机构床位：总床位、空床位与各科室床位
 */
public class BedVo extends BaseVo {
    public String totalBeds;
    public String emptyBeds;
    public List<BedDeptVo> deptList;
}
