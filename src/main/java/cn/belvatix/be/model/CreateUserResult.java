/*
 * Holds the user id and family member id returned after registration. Both are plain ints that
 * read 0 until set, and neither is checked here.
 */
package cn.belvatix.be.model;

/**
 * 注册用户的结果：用户id和本人的家庭成员id
 */
public class CreateUserResult {

    private int userId;

    private int familyMemberId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFamilyMemberId() {
        return familyMemberId;
    }

    public void setFamilyMemberId(int familyMemberId) {
        this.familyMemberId = familyMemberId;
    }
}
