/*
 * One saved hospital entry with its names, address, area, classification, level, nature and
 * coordinates; latitude and longitude are strings, not numbers.
 */
package com.dallavan.hcn.pub.model.my.collectionmanage;

import com.dallavan.hcn.pub.model.BaseVo;

public class CMHospitalVo extends BaseVo {
    public String address;
    public String area;
    public String classify;
    public String fullName;
    public String latitude;
    public String level;
    public String longitude;
    public String nature;
    public String orgId;
    public String shortName;
}
