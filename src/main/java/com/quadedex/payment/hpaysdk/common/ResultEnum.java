package com.quadedex.payment.hpaysdk.common;

/**
 * 结果码
 */
public enum ResultEnum {

    SUCCESS("1001", "成功"),
    FAILED("1002", "失败"),
    VERIFY_FAILED("1003", "验签失败");

    private final String code;
    private final String desc;

    ResultEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
