package org.apache.cordova;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Apache Cordova's CordovaActivity (org.apache.cordova): a screen holding one web view
 * whose page calls the native plugins named in res/xml/config.xml
 * (&lt;feature name="Service"&gt;&lt;param name="android-package" value="class"/&gt;&lt;/feature&gt;)
 * through window._cordovaNative.exec(service, action, callbackId, argsJson); answers go back to
 * cordova.callbackFromNative(callbackId, ok, message) on the page.
 */
public class CordovaActivity extends Activity implements CordovaInterface {

    protected WebView appView;
    protected String launchUrl = "file:///android_asset/www/index.html";
    private final Map<String, String> pluginClasses = new HashMap<>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<>();
    private CordovaWebView cordovaWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void init() {
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.setWebViewClient(new WebViewClient());
        appView.addJavascriptInterface(this, "_cordovaNative");
        cordovaWebView = new CordovaWebView() {
            @Override
            public void loadUrl(String url) {
                appView.loadUrl(url);
            }

            @Override
            public void sendPluginResult(final String callbackId, final boolean ok, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appView.evaluateJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId)
                                + "," + ok + "," + JSONObject.quote(message) + ")", null);
                    }
                });
            }
        };
        setContentView(appView);
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        cordovaWebView.loadUrl(url);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /** Called by the page: runs the action of the plugin registered under service. */
    @JavascriptInterface
    public boolean exec(final String service, final String action, final String callbackId, final String argsJson) {
        final CordovaPlugin plugin = getPlugin(service);
        // An unknown service only returns false here and its callback is never answered; Cordova
        // sends a class-not-found error to the callback.
        if (plugin == null) {
            return false;
        }
        // Plugins run on the UI thread here, while Cordova calls execute on the web view's bridge
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A false return or an exception leaves the callback unanswered here; Cordova
                    // sends an invalid-action or JSON error result.
                    plugin.execute(action, new JSONArray(argsJson), new CallbackContext(callbackId, cordovaWebView));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null && pluginClasses.containsKey(service)) {
            try {
                plugin = (CordovaPlugin) Class.forName(pluginClasses.get(service)).newInstance();
                plugin.initialize(this, cordovaWebView);
                plugins.put(service, plugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return plugin;
    }

    private void loadConfig() {
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) {
            return;
        }
        try {
            XmlResourceParser xml = getResources().getXml(id);
            String feature = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    feature = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    pluginClasses.put(feature, xml.getAttributeValue(null, "value"));
                } else if ("content".equals(xml.getName())) {
                    launchUrl = xml.getAttributeValue(null, "src");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
