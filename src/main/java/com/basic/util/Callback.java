/*
 * One-method interface through which asynchronous work reports its outcome.
 */
package com.basic.util;

/**
 * Result of an asynchronous step: whether it worked, and what it produced (or an error text).
 */
public interface Callback {
    void doCallback(Boolean result, Object obj);
}
