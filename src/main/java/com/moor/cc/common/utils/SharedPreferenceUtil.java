package com.moor.cc.common.utils;

import android.content.Context;

/**
 * Flags in the "main_sp" preferences file, which the chat tab and the settings screens share.
 */
public class SharedPreferenceUtil {

    /**
     * Both methods must use this one file name, or a flag written on one screen is not seen by the
     * other.
     */
    private static final String NAME = "main_sp";

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
