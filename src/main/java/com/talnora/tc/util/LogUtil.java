package com.talnora.tc.util;

import android.util.Log;

/**
 * Log output of the login UI, under one tag unless a tag is given.
 */
public class LogUtil {

    private static final String TAG = "EfunTwui";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs a server answer (null when none came).
     */
    public static void logJson(String json) {
        logJson(TAG, json);
    }

    public static void logJson(String tag, String json) {
        Log.d(tag, "json : " + json);
    }
}
