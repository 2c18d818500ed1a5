/*
 * Version information reported by the server: version, package url, release notes, update type and
 * tenantPCode.
 */
package com.dallavan.hcn.pub.model.update;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 服务端的版本信息
 */
public class UpdateVo extends BaseVo {
    public String version;
    public String url;
    public String content;
    /** "1" 为强制更新 */
    public String updateType;
    public String tenantPCode;
}
