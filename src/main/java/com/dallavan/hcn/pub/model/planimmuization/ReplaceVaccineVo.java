/*
 * One substitute vaccine option with its id, name, times, inoculation date, status and relation
 * id.
 */
package com.dallavan.hcn.pub.model.planimmuization;

import com.dallavan.hcn.pub.model.BaseVo;

public class ReplaceVaccineVo extends BaseVo {
    public String inoculationDate;
    public String relationId;
    public String status;
    public String subVaccineId;
    public String subVaccineName;
    public String times;
}
