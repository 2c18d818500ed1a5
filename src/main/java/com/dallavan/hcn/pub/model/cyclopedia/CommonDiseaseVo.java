/*
 * Groups a department or population group, by id and name, with its list of common diseases.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 科室（或人群）及其常见病
 */
public class CommonDiseaseVo extends BaseVo {
    public String id;
    public String name;
    public List<DiseaseVo> diseases;
}
