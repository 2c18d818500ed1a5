/*
 * An access grant for one module, keyed by service id and carrying a status string.
 */
package com.dallavan.hcn.pub.model;

/**
 * 模块访问授权，status 为 "1" 时已授权
 */
public class ServiceAccessVo extends BaseVo {
    public String serviceId;
    public String status;
}
