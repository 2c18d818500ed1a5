/*
 * Serializable carrier of the WeChat Pay request fields exactly as received, with no validation or
 * logic.
 */
package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * Describe: 微信支付参数
 */
public class WXPayModel implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
