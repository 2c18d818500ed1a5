/*
 * Checked exception wrapping the cause of a request that got no response.
 */
package cn.belvatix.android.thermometer.network.exceptions;

/**
 * 网络请求没有得到响应（无连接、超时、取消），cause为原始异常
 */
public class NetworkException extends Exception {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
