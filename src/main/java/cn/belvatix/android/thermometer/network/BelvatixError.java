/*
 * Error body from the server; only getters exist, so the fields are set by whatever parses the
 * response.
 */
package cn.belvatix.android.thermometer.network;

/**
 * 服务器返回的错误体，errorCode为自定义错误码（见ErrorCode）
 */
public class BelvatixError {

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
