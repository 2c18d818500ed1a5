/*
 * Checked exception thrown by AijkApi that pairs a message with one of AijkApi's error codes,
 * readable through getErrorCode; both constructors set the code.
 */
package com.ralvomex.gasstation.api;

public class AijkApiException extends Exception {
	private static final long serialVersionUID = 8794713331573846146L;
	private String errorCode = AijkApi.OTHER_ERROR_CODE;

	public AijkApiException(String code, String detailMessage) {
		super(detailMessage);
		this.errorCode = code;
	}

	public AijkApiException(String code, String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
		this.errorCode = code;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
