/*
 * A request for a card operation; optType and type are string codes, not numbers.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 实体卡操作：卡号、卡类型、操作类型（1 挂失，2 解挂）
 */
public class OperateCardInfoVo extends BaseVo {
    public String icCardId;
    public String optType;
    public String type;
}
