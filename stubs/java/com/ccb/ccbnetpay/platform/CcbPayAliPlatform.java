// Stand-in for the bank's net-pay SDK (com.ccb.ccbnetpay), which no registry serves; see Platform.
package com.ccb.ccbnetpay.platform;

public class CcbPayAliPlatform extends Platform {

    private CcbPayAliPlatform(Builder builder) {
        super(builder);
    }

    public static class Builder extends Platform.Builder<Builder> {
        @Override
        public Platform build() {
            return new CcbPayAliPlatform(this);
        }
    }
}
