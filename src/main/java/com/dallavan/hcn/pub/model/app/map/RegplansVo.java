package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医生排班
 */
public class RegplansVo extends BaseVo {
}
