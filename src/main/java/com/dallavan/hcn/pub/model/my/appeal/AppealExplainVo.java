/*
 * Holds an appeal's status and type, with an explanatory tip text.
 */
package com.dallavan.hcn.pub.model.my.appeal;

import com.dallavan.hcn.pub.model.BaseVo;

public class AppealExplainVo extends BaseVo {
    public String appealStatus;
    public String appealType;
    public String tip;
}
