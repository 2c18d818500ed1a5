package com.dallavan.hcn.pub.model;

/**
 * GET 请求的原始应答
 */
public class ResponseVo {
    /** HTTP 状态码 */
    public int statusCode;
    /** 应答文本，无内容时为 null */
    public String responseJson;
}
