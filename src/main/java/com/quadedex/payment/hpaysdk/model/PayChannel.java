/*
 * Plain holder for one payment channel's id and display name, filled by ChannelHandler from each
 * item of the "Channels" array.
 */
package com.quadedex.payment.hpaysdk.model;

/**
 * 商户可使用的支付渠道
 */
public class PayChannel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
