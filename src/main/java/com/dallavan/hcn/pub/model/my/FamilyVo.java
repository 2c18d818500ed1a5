/*
 * A user profile plus relation, selection and registered flags, where members with equal mpiId
 * count as equal.
 */
package com.dallavan.hcn.pub.model.my;

public class FamilyVo extends UserInfoVo {
    public String relation;
    public boolean isSelected;
    public Boolean registered = false;//是否已经注册过

    @Override
    public boolean equals(Object o) {
        return mpiId.equals(((FamilyVo) o).mpiId);
    }
}
