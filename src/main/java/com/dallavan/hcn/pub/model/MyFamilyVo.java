/*
 * A frequent contact on the appointment page: the MPI id, the name and the relation.
 */
package com.dallavan.hcn.pub.model;

/**
 * 预约首页的常用联系人（家庭成员）
 */
public class MyFamilyVo extends BaseVo {
    public String mpiId;
    public String personName;
    public String relation;
}
