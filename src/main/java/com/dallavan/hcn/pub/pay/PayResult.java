/*
 * Wraps a payment result map into three string fields with getters.
 */
package com.dallavan.hcn.pub.pay;

import java.util.Map;

/**
 * 支付宝支付的同步返回：resultStatus（"9000" 成功，"8000" 处理中，其他为失败）、result、memo
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, and missing keys also give null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Shows the keys and values in braces, for logging.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
