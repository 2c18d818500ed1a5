/*
 * Plain holder for a failed transaction's error code and trace id, both strings.
 */
package renvevex.ccb.llbt.ccbpaylibrary.utils;

/**
 * 交易失败时对话框显示的内容
 */
public class ErrorBody {

    private String errCode;
    private String traceId;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
