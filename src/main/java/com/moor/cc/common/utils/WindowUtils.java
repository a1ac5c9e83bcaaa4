/*
 * Converts dp to whole pixels by screen density, rounding half up: 10dp at density 1.5 gives 15.
 */
package com.moor.cc.common.utils;

/**
 * Screen unit conversion.
 */
public class WindowUtils {

    public static int dip2px(float dp) {
        float density = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
