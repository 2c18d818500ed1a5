package com.quadedex.payment.hpaysdk;

/**
 * HPayApi工厂
 */
public class HPayAPIFactory {

    /**
     * 创建HPayApi
     * @param merchantNo 商户号
     * @param url 基础URL
     * @return HPayApi
     */
    public static HPayApi createHPayApi(String merchantNo, String url) {
        return new HPayApiImpl(merchantNo, url);
    }
}
