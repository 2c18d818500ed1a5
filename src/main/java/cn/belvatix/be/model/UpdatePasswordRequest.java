/*
 * Carries the old and new password for a password change. Both are set only in the constructor and
 * have no setters.
 */
package cn.belvatix.be.model;

/**
 * 修改密码请求
 */
public class UpdatePasswordRequest {

    private String oldPassword;
    private String newPassword;

    public UpdatePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
