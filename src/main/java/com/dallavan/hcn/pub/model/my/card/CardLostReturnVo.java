/*
 * Both fields are plain strings, and success is a string match on retCode.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 实体卡挂失/解挂的结果：retCode 为 "0000" 时成功，否则 errmsg 为原因
 */
public class CardLostReturnVo extends BaseVo {
    public String retCode;
    public String errmsg;
}
