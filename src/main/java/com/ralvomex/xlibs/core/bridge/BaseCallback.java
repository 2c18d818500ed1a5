/*
 * Two-way outcome callback: a result object on success, or a message and a code on failure.
 */
package com.ralvomex.xlibs.core.bridge;

/**
 * Result of a screen opened through a UriCore.
 */
public interface BaseCallback {
    void OnComplete(Object mResult);

    void OnFail(String msg, int code);
}
