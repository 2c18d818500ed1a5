/*
 * A specialty, either a department or a population group, identified by id and name.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 专科（科室或人群）
 */
public class SpecialistVo extends BaseVo {
    public String specialistId;
    public String specialistName;
}
