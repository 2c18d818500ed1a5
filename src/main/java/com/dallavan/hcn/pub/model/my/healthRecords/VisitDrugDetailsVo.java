/*
 * One prescribed drug from a visit, with its dose, frequency, route, days and specification.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class VisitDrugDetailsVo extends BaseVo {
    public String days;
    public String dose;
    public String drugName;
    public String frequency;
    public String route;
    public String specifications;
}
