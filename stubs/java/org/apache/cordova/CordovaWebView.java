package org.apache.cordova;

/**
 * Stand-in for Apache Cordova's CordovaWebView (org.apache.cordova): the web view that a plugin
 * answers through.
 */
public interface CordovaWebView {
    void loadUrl(String url);

    /** Hands a plugin's answer to the page's callback of that id. */
    void sendPluginResult(String callbackId, boolean ok, String message);
}
