/*
 * One physical exam item with its result, unit, reference range and a memo, all as strings.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class PhyDeptProjectDetailsVo extends BaseVo {
    public String memo;
    public String name;
    public String reference;
    public String result;
    public String unit;
}
