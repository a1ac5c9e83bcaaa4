package com.moor.cc.common.utils;

/**
 * Turns null values into neutral ones: "" for text, false for flags, 0 for numbers.
 */
public class NullUtil {

    public static String checkNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * This returns text, and null gives "" rather than "0". For example, 5 gives "5".
     */
    public static String checkNull(Integer value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean checkNull(boolean value) {
        return value;
    }

    public static boolean checkNull(Boolean value) {
        // Null is tested first, so unboxing never throws.
        return value != null && value;
    }

    public static long checkNull(long value) {
        return value;
    }

    public static long checkNull(Long value) {
        return value == null ? 0 : value;
    }
}
