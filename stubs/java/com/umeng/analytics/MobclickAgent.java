// Stand-in for the analytics SDK's MobclickAgent (com.umeng.analytics). The served client would
// report to its own servers, which this app must not reach: this one records nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/** Page, session and event calls of the analytics SDK; each is accepted and nothing is recorded or sent. */
public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    public static void enableEncrypt(boolean enable) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }

    public static void onKillProcess(Context context) {
    }
}
