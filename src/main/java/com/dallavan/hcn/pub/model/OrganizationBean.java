/*
 * A sign-up organization with its id, full name, level, area level and address.
 */
package com.dallavan.hcn.pub.model;

/**
 * 签约机构
 */
public class OrganizationBean extends BaseVo {
    public String orgId;
    public String fullName;
    public String level;
    public String areaLevel;
    public String address;
}
