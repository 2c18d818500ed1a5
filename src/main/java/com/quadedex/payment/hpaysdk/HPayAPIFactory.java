package com.quadedex.payment.hpaysdk;

/**
 * HPayApi工厂
 */
public class HPayAPIFactory {

    /**
     * 创建HPayApi
     * @param merchantNo 商户号
     * @param url 基础URL；没有主机的地址（以/开头）在网络服务器（系统属性hcn.server）上
     * @return HPayApi
     */
    public static HPayApi createHPayApi(String merchantNo, String url) {
        if (url != null && url.startsWith("/")) {
            url = System.getProperty("hcn.server", "http://127.0.0.1:8080") + url;
        }
        return new HPayApiImpl(merchantNo, url);
    }
}
