/*
 * A specific disease under a common disease, identified by id and name.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 常见病下的具体疾病
 */
public class SingleDiseaseVo extends BaseVo {
    public String id;
    public String name;
}
