/*
 * Holds the descriptive text of the appeal rules.
 */
package com.dallavan.hcn.pub.model.my.appeal;

import com.dallavan.hcn.pub.model.BaseVo;

public class AppealRuleVo extends BaseVo {
    public String appealRegularDesc;
}
