package com.moor.cc.common.utils;

import android.app.Activity;

import com.moor.cc.app.MobileApplication;

/**
 * Finishes the open screens of one class, from the application's list of open screens.
 */
public class ActivityUtils {

    /** Finishes every open screen of this class. */
    public static void finishActivity(Class<? extends Activity> clazz) {
        for (Activity activity : MobileApplication.getInstance().getActivities()) {
            // The class must match exactly, so screens of a subclass stay open.
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }
}
