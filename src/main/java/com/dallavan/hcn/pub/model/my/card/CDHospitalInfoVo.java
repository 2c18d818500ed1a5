/*
 * A hospital where a health card can be opened, with its address.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 可开通健康卡的医院
 */
public class CDHospitalInfoVo extends BaseVo {
    public String hospitalName;
    public String address;
}
