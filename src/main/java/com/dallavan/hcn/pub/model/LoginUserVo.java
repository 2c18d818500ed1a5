/*
 * The login result: the user id, the access token and the module groups available.
 */
package com.dallavan.hcn.pub.model;

import java.util.List;

/**
 * 登录结果：用户、令牌及其可用的功能模块
 */
public class LoginUserVo extends BaseVo {
    public String userId;
    public String accessToken;
    public List<ModuleVo> modules;
}
