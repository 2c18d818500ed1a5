/*
 * Holds the master index id and, when present, the health card.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 保存个人信息的结果：主索引号，开通了健康通时带回卡
 */
public class UpdateUserInfoVo extends BaseVo {
    public String mpiId;
    public CardVo healthCard;
}
