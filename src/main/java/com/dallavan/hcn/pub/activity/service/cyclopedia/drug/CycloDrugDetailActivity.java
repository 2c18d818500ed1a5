package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import com.dallavan.hcn.pub.activity.medicineservice.NewDrugDetailActivity;

/**
 * 药品百科的药品详情：即药品说明书页（"vo" 为 DrugVo）
 */
public class CycloDrugDetailActivity extends NewDrugDetailActivity {
}
