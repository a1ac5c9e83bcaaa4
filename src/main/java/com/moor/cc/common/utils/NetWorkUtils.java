/*
 * Passes the connectivity check straight through to Utils.isNetWorkConnected.
 */
package com.moor.cc.common.utils;

import android.content.Context;

/**
 * Network state check.
 */
public class NetWorkUtils {

    public static boolean isNetWorkConnected(Context context) {
        return Utils.isNetWorkConnected(context);
    }
}
