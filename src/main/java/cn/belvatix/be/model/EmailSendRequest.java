/*
 * Request body carrying only the email address to send to. It is null until set.
 */
package cn.belvatix.be.model;

/**
 * 请求服务器发送邮件
 */
public class EmailSendRequest {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
