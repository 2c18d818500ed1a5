/*
 * Holds medicine search hits from three sources: family medicine in use, reminders, and the drug
 * library.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.List;

/**
 * 药品搜索结果：家庭用药、用药提醒、药品库
 */
public class SearchMedicineServiceVo extends BaseVo {
    public List<MedicineRemindListVo> medDrugUsingList;
    public List<MedicineRemindListVo> medDrugRemindList;
    public List<DrugVo> drugList;
}
