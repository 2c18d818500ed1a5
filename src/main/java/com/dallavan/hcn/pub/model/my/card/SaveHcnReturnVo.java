/*
 * Carries the saved health card id alongside the string status code.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 保存健康通卡号的结果，status 为 "1" 时成功
 */
public class SaveHcnReturnVo extends BaseVo {
    public String status;
    public String healthCardId;
}
