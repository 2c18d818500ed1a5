// Stand-in for the social share SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.bean;

/** The share targets. */
public enum SHARE_MEDIA {
    /**
     * The SDK's enum names many more platforms than these five.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
