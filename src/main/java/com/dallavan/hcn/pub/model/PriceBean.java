/*
 * A service-pack discount, with the type name and the amount both held as strings.
 */
package com.dallavan.hcn.pub.model;

/**
 * 服务包优惠
 */
public class PriceBean extends BaseVo {
    public String discountTypeName;
    public String discountAmount;
}
