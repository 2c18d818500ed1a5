/*
 * Static wrapper over android.util.Log under one fixed tag. A single shared Settings object,
 * reached through init(), holds the level that every method checks before printing.
 */
package com.ralvomex.xlibs.core.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static logger with a level set once through init().logLevel(...); json() pretty-prints.
 */
public class Logger {
    private static final String TAG = "Logger";
    private static final Settings settings = new Settings();

    public static class Settings {
        /**
         * FULL by default, so logging is on until the level is set to NONE.
         */
        LogLevel logLevel = LogLevel.FULL;

        public Settings logLevel(LogLevel level) {
            this.logLevel = level;
            return this;
        }
    }

    public static Settings init() {
        return settings;
    }

    private static boolean on() {
        return settings.logLevel != LogLevel.NONE;
    }

    public static void i(String msg) {
        // Concatenating with "" turns a null message into the text "null" rather than passing null
        // to Log.
        if (on()) Log.i(TAG, "" + msg);
    }

    public static void d(String msg) {
        if (on()) Log.d(TAG, "" + msg);
    }

    public static void e(String msg) {
        if (on()) Log.e(TAG, "" + msg);
    }

    public static void json(String json) {
        if (!on() || json == null) return;
        try {
            String s = json.trim();
            // Text that starts with neither brace is printed trimmed but otherwise unchanged;
            // objects and arrays get a two-space indent.
            if (s.startsWith("{")) {
                s = new JSONObject(s).toString(2);
            } else if (s.startsWith("[")) {
                s = new JSONArray(s).toString(2);
            }
            Log.d(TAG, s);
        } catch (Exception e) {
            // On a parse failure the untrimmed input is logged at error level.
            Log.e(TAG, "invalid json: " + json);
        }
    }
}
