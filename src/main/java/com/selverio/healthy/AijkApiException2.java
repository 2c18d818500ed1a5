/*
 * Checked exception that carries a string error code with its message; both constructors overwrite
 * the OTHER_ERROR_CODE field default with the caller's code.
 */
package com.selverio.healthy;

public class AijkApiException2  extends  Exception{

    private static final long serialVersionUID = 8794713331573846146L;
    private String errorCode = AijkApi2.OTHER_ERROR_CODE;

    public AijkApiException2(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
    }

    public AijkApiException2(String errorCode, String errorMsg, Throwable throwable) {
        super(errorMsg, throwable);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

}
