package com.moor.cc.options.mobileassistant.newerp.activity;

/**
 * Helpers for the order detail screens.
 */
public class ErpNewDetailUtils {

    /** Whether the comma-separated list (an agent's roles) holds str. */
    public static boolean arrayContainsStr(String array, String str) {
        if (array == null || str == null) {
            return false;
        }
        // Entries are trimmed, so "a, b" holds "b". The match is exact and case-sensitive, and str
        // itself is not trimmed.
        for (String each : array.split(",")) {
            if (each.trim().equals(str)) {
                return true;
            }
        }
        return false;
    }
}
