/*
 * Immutable event carrying only the server error code that needs the user's attention.
 */
package cn.belvatix.android.thermometer.network.basic;

/**
 * 服务器返回需要通知用户的错误码时，经事件总线发出
 */
public class NetworkEvent {

    private final int errorCode;

    public NetworkEvent(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
