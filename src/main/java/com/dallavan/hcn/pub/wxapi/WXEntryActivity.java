/*
 * Subclasses WXResultActivity only to supply its credentials: the app key is read from the
 * AIJKMallconfig singleton, and the secret override is fixed in code.
 */
package com.dallavan.hcn.pub.wxapi;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.auth.wxapi.WXResultActivity;

/**
 * 微信回调入口：微信把登录与分享结果交给 <包名>.wxapi.WXEntryActivity，由 WXResultActivity 处理
 */
public class WXEntryActivity extends WXResultActivity {

    @Override
    public String initWxKey() {
        return AIJKMallconfig.getInstance().getWXKey();
    }

    /**
     * 应用内没有配置微信的 AppSecret
     */
    @Override
    public String initWxSecret() {
        return "";
    }
}
