/*
 * One general entry of a visit record, holding only its name.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class VisitCommonListDetailsVo extends BaseVo {
    public String commonName;
}
