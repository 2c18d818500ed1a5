/*
 * Access token, lifetime and token type, all fixed at construction. There are no setters, so a new
 * token needs a new instance.
 */
package cn.belvatix.be.model;

/**
 * 服务访问令牌
 */
public class ServiceAccessToken {

    private String accessToken;
    /**
     * An int whose unit is not defined here.
     */
    private int expiresIn;
    private String tokenType;

    public ServiceAccessToken(String accessToken, int expiresIn, String tokenType) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }
}
