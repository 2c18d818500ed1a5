/*
 * Status and type are string codes, so compare them with equals.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 实体卡：卡号、类型（0 居民健康卡，1 社保卡）、状态（1 正常，2 已挂失，0 已注销）
 */
public class RealCardVo extends BaseVo {
    public String icCardId;
    public String status;
    public String type;
}
