/*
 * One lab or exam record of a visit, with its barcode, organisation and patient name.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class VisitExamDetailsVo extends BaseVo {
    public String barCode;
    public String orgId;
    public String patientName;
    public String title;
    public String type;
}
