/*
 * Writes debug and info lines to logcat; String.valueOf turns a null message into the text "null".
 */
package com.moor.cc.common.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class Loger {

    private static final String TAG = "moor_cc";

    /**
     * aTag logs under the caller's tag rather than the fixed one.
     */
    public static void aTag(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
