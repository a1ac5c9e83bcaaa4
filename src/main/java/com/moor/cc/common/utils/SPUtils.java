/*
 * Wraps named SharedPreferences files and caches one wrapper per file name in a static map, so
 * repeated getInstance calls share it. Strings and booleans are written with apply(), which
 * updates memory at once and writes to disk in the background. Reads fall back to a default when a
 * key is missing.
 */
package com.moor.cc.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared preferences by file name; getInstance() uses the file "spUtils".
 */
public class SPUtils {

    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    public static synchronized SPUtils getInstance(String name) {
        SPUtils sp = INSTANCES.get(name);
        // Comparing the cached wrapper's preferences object with a fresh lookup replaces a wrapper
        // whose object no longer matches, instead of reusing it.
        if (sp == null || sp.sp != Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE)) {
            sp = new SPUtils(name);
            INSTANCES.put(name, sp);
        }
        return sp;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }
}
