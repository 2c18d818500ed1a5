/*
 * Outcome of a network request: the call and the request tag on failure, plus the server code,
 * message and parsed NetResult on success.
 */
package com.ralvomex.xlibs.core.net;

import com.ralvomex.xlibs.model.NetResult;

import okhttp3.Call;

/**
 * Result of a BaseOkHttp request; tag is the request's tag, code the server's code.
 */
public interface OnRequestCallback {
    void onFailure(Call call, int tag, String msg);

    void onSucsess(Call call, int tag, int code, String msg, NetResult mResult);
}
