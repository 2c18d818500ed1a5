/*
 * Base URL, read once at class load and ending in a slash.
 */
package cn.belvatix.android.thermometer.network;

/**
 * 体温计云服务的地址：系统属性hcn.server加上服务路径
 */
public class RestServerAPI {

    public static final String HOST = System.getProperty("hcn.server", "http://127.0.0.1:8080") + "/thermometer/";
}
