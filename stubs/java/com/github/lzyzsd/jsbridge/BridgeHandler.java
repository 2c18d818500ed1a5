// Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which no registry serves.
package com.github.lzyzsd.jsbridge;

/** Handles one message that the page sends to a named handler. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
