/*
 * Writes debug and verbose log lines under one fixed tag; String.valueOf turns a null message into
 * "null".
 */
package com.moor.cc.common.utils.log;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtil {

    private static final String TAG = "moor_cc";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
