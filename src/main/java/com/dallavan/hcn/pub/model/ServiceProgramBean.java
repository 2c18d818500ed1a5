/*
 * One service item in a pack: its name, description and times, all as strings.
 */
package com.dallavan.hcn.pub.model;

/**
 * 服务包中的服务项目
 */
public class ServiceProgramBean extends BaseVo {
    public String serviceName;
    public String serviceDesc;
    public String times;
}
