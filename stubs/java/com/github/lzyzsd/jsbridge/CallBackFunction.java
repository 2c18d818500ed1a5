// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry serves.
package com.github.lzyzsd.jsbridge;

/** Sends the answer to a message back to the page's callback. */
public interface CallBackFunction {
    void onCallBack(String data);
}
