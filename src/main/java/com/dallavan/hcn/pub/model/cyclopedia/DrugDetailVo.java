/*
 * Holds a drug's package insert as one string per section, such as ingredients, indications,
 * dosage, adverse reactions, contraindications, use in children and the elderly, interactions,
 * overdose, pharmacology, validity period and approval number, plus the trade and manufacturer
 * names.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 药品说明书
 */
public class DrugDetailVo extends BaseVo {
    public String ingredient;
    public String character;
    public String indication;
    public String specifications;
    public String usageAndDosage;
    public String adverseReactions;
    public String contraindication;
    public String notes;
    public String specialDrugs;
    public String medicationForChildren;
    public String medicationForElderly;
    public String interaction;
    public String overdose;
    public String pharma_toxicology;
    public String pharmacokinetic;
    public String periodOfValidity;
    public String approvalNumber;
    public String commodityName;
    public String originName;
}
