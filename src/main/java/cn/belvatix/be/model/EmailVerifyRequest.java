/*
 * Request to send an email verification. It carries the address, a language string and a source
 * int, none of them checked.
 */
package cn.belvatix.be.model;

/**
 * 请求发送邮箱验证
 */
public class EmailVerifyRequest {

    private String email;

    /**
     * A free-form string. Its format is not defined or checked here.
     */
    private String language;

    /**
     * A plain int. User.Source defines int values that can be passed through getValue.
     */
    private int source;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
