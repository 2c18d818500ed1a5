/*
 * One past appeal in a history list: its id, status, time and type.
 */
package com.dallavan.hcn.pub.model.my.appeal;

import com.dallavan.hcn.pub.model.BaseVo;

public class AppealHistoryVo extends BaseVo {
    public String appealId;
    public String appealStatus;
    public String appealTime;
    public String appealType;
}
