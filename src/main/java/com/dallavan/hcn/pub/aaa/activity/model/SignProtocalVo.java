/*
 * Holds a sign-up agreement as one public HTML string field, read directly.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 签约协议（pcn.signProtocalService.getSignProtocal），正文为 HTML
 */
public class SignProtocalVo extends BaseVo {
    public String protocalText;
}
