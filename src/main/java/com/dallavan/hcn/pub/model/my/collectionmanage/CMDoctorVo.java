/*
 * One saved doctor entry with display names, a file id and an object id.
 */
package com.dallavan.hcn.pub.model.my.collectionmanage;

import com.dallavan.hcn.pub.model.BaseVo;

public class CMDoctorVo extends BaseVo {
    public String doctorName;
    public String fileId;
    public String name;
    public String objectId;
}
