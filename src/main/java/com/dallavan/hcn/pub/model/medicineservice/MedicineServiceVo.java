/*
 * Holds the medicine service home data: active reminders and each family member's medicines.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 用药服务首页：正在提醒的药品与家庭成员用药
 */
public class MedicineServiceVo extends BaseVo {
    public List<MedicineRemindListVo> medDrugRemindList;
    public List<FamilyMedicineListVo> medicationList;
}
