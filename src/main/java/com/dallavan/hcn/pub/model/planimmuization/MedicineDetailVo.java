/*
 * Holds a vaccine's description as separate text sections, from effect through side effects.
 */
package com.dallavan.hcn.pub.model.planimmuization;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 疫苗说明：接种效果、部位、禁忌、注意事项、不良反应
 */
public class MedicineDetailVo extends BaseVo {
    public String effect;
    public String parts;
    public String taboo;
    public String notes;
    public String sideEffect;
}
