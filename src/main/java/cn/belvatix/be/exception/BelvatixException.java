/*
 * Checked exception for this SDK. It can carry a message alone or a message with a cause that is
 * kept for the stack trace.
 */
package cn.belvatix.be.exception;

/**
 * SDK的异常
 */
public class BelvatixException extends Exception {

    public BelvatixException(String message) {
        super(message);
    }

    public BelvatixException(String message, Throwable cause) {
        super(message, cause);
    }
}
