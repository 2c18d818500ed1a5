package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 主页的签约信息
 */
public class SignVo extends BaseVo {
}
