/*
 * The new version to download, as used by UpdateThread.
 */
package com.dallavan.hcn.pub.model.update;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 要下载的新版本
 */
public class BaseUpdateVo extends BaseVo {
    /** 安装包地址（相对于服务的 hcn-web） */
    public String downUrl;
    /**
     * UpdateThread names the saved file update_<versionName>.apk.
     */
    public String versionName;
    public String description;
    /** "1" 为强制更新 */
    public String updateType;
}
