/*
 * Groups one day's medicine reminders under that day's date string; both values are passed to the
 * constructor.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 某日的用药提醒
 */
public class MedicineRemindAllVo extends BaseVo {
    public String createTime;
    public List<MedicineRemindListVo> medDrugRemindList;

    public MedicineRemindAllVo(String createTime, List<MedicineRemindListVo> medDrugRemindList) {
        this.createTime = createTime;
        this.medDrugRemindList = medDrugRemindList;
    }
}
