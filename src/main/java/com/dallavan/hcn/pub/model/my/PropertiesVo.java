/*
 * Holds the account properties; authentication is a boxed Boolean, so it may be null, and unboxing
 * it would then throw.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.ServiceAccessVo;

import java.util.List;

/**
 * 账户属性：是否实名认证、客服电话（逗号分隔）、邀请码、模块访问授权
 */
public class PropertiesVo extends BaseVo {
    public Boolean authentication;
    public String telephone;
    public String inviteCode;
    public List<ServiceAccessVo> serviceAccess;
}
