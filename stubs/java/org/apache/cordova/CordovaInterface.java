package org.apache.cordova;

import android.app.Activity;

/**
 * Stand-in for Apache Cordova's CordovaInterface (org.apache.cordova). The served framework AARs
 * (10.x, 14.x) type getActivity() as an androidx AppCompatActivity, which this support-library
 * build does not carry; this one hands the plugins the plain hosting activity.
 */
public interface CordovaInterface {
    Activity getActivity();
}
