/*
 * Pairs a third-party platform with the account id used on it. Both fields are final and are set
 * only in the constructor, with no null check.
 */
package cn.belvatix.android.thermometer.user.storage;

/**
 * 第三方账号：平台和openId
 */
public class TempUser {

    /**
     * Third-party platforms. They have no explicit codes, so only the name and ordinal tell them
     * apart.
     */
    public enum Type {
        Weibo, Weixin, QQ
    }

    private final Type type;
    private final String openId;

    public TempUser(Type type, String openId) {
        this.type = type;
        this.openId = openId;
    }

    public Type getType() {
        return type;
    }

    public String getOpenId() {
        return openId;
    }
}
