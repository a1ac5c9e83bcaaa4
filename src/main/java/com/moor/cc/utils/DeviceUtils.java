/*
 * Reads display metrics from the context's resources and looks up the platform's status bar height
 * dimension by name.
 */
package com.moor.cc.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and status bar height.
 */
public class DeviceUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Returns the same metrics as getDisplayMetrics.
     */
    public static DisplayMetrics getDisplay(Context context) {
        return getDisplayMetrics(context);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the platform has no such dimension, so the height is 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
