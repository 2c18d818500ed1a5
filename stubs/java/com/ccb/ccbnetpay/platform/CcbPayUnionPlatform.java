// Stand-in for the bank's net-pay SDK (com.ccb.ccbnetpay), which no registry serves; see Platform.
package com.ccb.ccbnetpay.platform;

public class CcbPayUnionPlatform extends Platform {

    private CcbPayUnionPlatform(Builder builder) {
        super(builder);
    }

    public static class Builder extends Platform.Builder<Builder> {
        @Override
        public Platform build() {
            return new CcbPayUnionPlatform(this);
        }
    }
}
