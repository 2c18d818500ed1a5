/*
 * Holds the user id found for an account. It reads 0 until set.
 */
package cn.belvatix.be.model;

/**
 * 按账号查询到的用户id
 */
public class GetUidResult {

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
