/*
 * Generic server reply made of an int code and a message string. It reads 0 and null until set,
 * and no code values are defined here.
 */
package cn.belvatix.be.model;

/**
 * 服务器的通用应答
 */
public class ServerResponse {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
