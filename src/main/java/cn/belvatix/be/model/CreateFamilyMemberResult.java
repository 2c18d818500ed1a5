/*
 * Holds the id of a newly created family member. It reads 0 until set, and no check is made on it.
 */
package cn.belvatix.be.model;

/**
 * 新建家庭成员的结果
 */
public class CreateFamilyMemberResult {

    private int familyMemberId;

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }
}
