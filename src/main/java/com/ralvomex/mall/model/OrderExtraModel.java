/*
 * Serializable order details. The getters turn the raw fields into labelled display lines and put
 * empty text, "无" or "-" in place of missing values.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * Describe: 订单额外数据（收货、发票、留言、物流、时间）
 */
public class OrderExtraModel implements Serializable {
    public String reciverName;
    public String reciverInfo;
    public String mobPhone;
    public String address;
    /**
     * 是否需要发票，1是
     */
    public int goodsVat;
    public String invoiceInfo;
    public String orderMessage;
    public String shippingExpressName;
    public String cancelTime;
    public String shippingTime;
    public String receiptTime;

    /**
     * 收货人加电话
     */
    public String getReciverTitle() {
        // Four spaces separate name and phone. A missing part leaves the label and the gap in
        // place.
        return "收货人：" + (reciverName == null ? "" : reciverName) + "    " + (mobPhone == null ? "" : mobPhone);
    }

    public String getAddress() {
        return "收货地址：" + (reciverInfo == null ? "" : reciverInfo) + (address == null ? "" : address);
    }

    /**
     * Any value other than 1, including 0 and 2, reads as false.
     */
    public boolean getGoodsVat() {
        return goodsVat == 1;
    }

    public String getInvoiceInfo() {
        return "发票抬头：" + (invoiceInfo == null ? "" : invoiceInfo);
    }

    public String getOrderMessage() {
        // An empty message counts as missing and shows "无". Other getters only replace null, so an
        // empty shippingExpressName prints just the label.
        return "买家留言：" + (orderMessage == null || orderMessage.length() == 0 ? "无" : orderMessage);
    }

    public String getShippingExpressName() {
        return "物流公司：" + (shippingExpressName == null ? "-" : shippingExpressName);
    }
}
