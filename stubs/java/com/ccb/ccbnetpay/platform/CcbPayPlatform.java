// Stand-in for the bank's net-pay SDK (com.ccb.ccbnetpay), which no registry serves; see Platform.
package com.ccb.ccbnetpay.platform;

public class CcbPayPlatform extends Platform {

    private final PayStyle payStyle;

    private CcbPayPlatform(Builder builder) {
        super(builder);
        payStyle = builder.payStyle;
    }

    public static class Builder extends Platform.Builder<Builder> {
        PayStyle payStyle;

        public Builder setPayStyle(PayStyle payStyle) {
            this.payStyle = payStyle;
            return this;
        }

        @Override
        public Platform build() {
            return new CcbPayPlatform(this);
        }
    }
}
