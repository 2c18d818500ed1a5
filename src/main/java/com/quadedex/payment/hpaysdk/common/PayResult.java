package com.quadedex.payment.hpaysdk.common;

/**
 * 处理失败时交给Handler的结果
 */
public class PayResult {

    private ResultEnum result;
    private String msg;

    public PayResult(ResultEnum result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public String getCode() {
        return result.getCode();
    }

    public String getMsg() {
        return msg;
    }
}
