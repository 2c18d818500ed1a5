/*
 * Groups per-device app data as public fields: the current user, the account properties and the
 * list of cards.
 */
package com.dallavan.hcn.pub.model;

import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

import java.util.List;

/**
 * 按设备取的应用信息：当前用户、账户属性和卡
 */
public class DeviceVo extends BaseVo {
    public UserInfoVo user;
    public PropertiesVo properties;
    public List<CardVo> cards;
}
