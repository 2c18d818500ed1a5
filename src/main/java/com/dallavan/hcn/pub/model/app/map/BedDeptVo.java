/*
 * One department's beds: the local id and name, the total count as a string, and the per-bed
 * details.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 科室床位
 */
public class BedDeptVo extends BaseVo {
    public String localDeptId;
    public String localDeptName;
    /**
     * 科室总床位
     */
    public String deptTotalBeds;
    public List<BedDetailVo> details;
}
