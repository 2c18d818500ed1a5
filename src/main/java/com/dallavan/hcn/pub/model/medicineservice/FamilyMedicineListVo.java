/*
 * Pairs a family member's name with the medicines that member is currently using.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 家庭成员及其在用药品
 */
public class FamilyMedicineListVo extends BaseVo {
    public String personName;
    public List<MedicineRemindListVo> medDrugUsingList;
}
