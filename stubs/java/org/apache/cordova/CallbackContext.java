package org.apache.cordova;

import org.json.JSONObject;

/**
 * Stand-in for Apache Cordova's CallbackContext (org.apache.cordova): answers one call of the page
 * once, through the web view.
 */
public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void success() {
        send(true, "");
    }

    public void success(String message) {
        send(true, message);
    }

    public void success(JSONObject message) {
        // The page gets the object's JSON text as a string, not an object as in Cordova.
        send(true, message.toString());
    }

    public void error(String message) {
        send(false, message);
    }

    public void error(JSONObject message) {
        send(false, message.toString());
    }

    private void send(boolean ok, String message) {
        if (finished) {
            return;
        }
        finished = true;
        if (webView != null) {
            webView.sendPluginResult(callbackId, ok, message);
        }
    }
}
