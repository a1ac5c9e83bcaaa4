/*
 * Keeps one SharedPreferences handle that initSharedPreferences must set before reads return
 * stored values.
 */
package com.moor.cc.common.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads string settings from one named preferences file.
 */
public class SharedPreferencesHelper {

    private static SharedPreferencesHelper instance;
    private SharedPreferences sp;

    public static synchronized SharedPreferencesHelper getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesHelper();
        }
        return instance;
    }

    public void initSharedPreferences(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Before initialisation, and for a missing key, this returns an empty string rather than
        // null.
        return sp == null ? "" : sp.getString(key, "");
    }
}
