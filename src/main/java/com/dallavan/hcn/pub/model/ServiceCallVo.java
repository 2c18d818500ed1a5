/*
 * Holds a single service phone number as a string.
 */
package com.dallavan.hcn.pub.model;

/**
 * 服务电话
 */
public class ServiceCallVo extends BaseVo {
    public String telephone;
}
