package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Apache Cordova's CordovaPlugin (org.apache.cordova): the base of a native plugin
 * that the page calls by service name and action.
 */
public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;

    /**
     * Unlike Cordova, no pluginInitialize() hook is called after these fields are set.
     */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
