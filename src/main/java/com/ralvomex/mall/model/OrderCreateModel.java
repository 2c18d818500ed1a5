/*
 * Serializable result of placing an order. getOrderAmount puts the yuan sign in front of whatever
 * BaseModel.getPrice makes of orderAmount, and the payment binding shows that text.
 */
package com.ralvomex.mall.model;

import com.ralvomex.xlibs.model.BaseModel;

import java.io.Serializable;

/**
 * Describe: 下单结果
 */
public class OrderCreateModel extends BaseModel implements Serializable {
    /**
     * 订单号，多个以逗号分隔
     */
    public String orderIds;
    /**
     * 应付金额
     */
    public String orderAmount;
    /**
     * 剩余支付时间，毫秒
     */
    public long surplusTimes;

    public String getOrderAmount() {
        return "￥" + getPrice(orderAmount);
    }
}
