// Stand-in for the bank's net-pay SDK (com.ccb.ccbnetpay), which no registry serves; see Platform.
package com.ccb.ccbnetpay.platform;

public class CcbPayWechatPlatform extends Platform {

    private CcbPayWechatPlatform(Builder builder) {
        super(builder);
    }

    public static class Builder extends Platform.Builder<Builder> {
        @Override
        public Platform build() {
            return new CcbPayWechatPlatform(this);
        }
    }
}
