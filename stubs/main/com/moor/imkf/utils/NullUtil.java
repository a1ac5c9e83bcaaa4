package com.moor.imkf.utils;

/** Stand-in for the IM SDK's null helper (com.moor.imkf.utils.NullUtil, not served). */
public class NullUtil {

    /** The string itself, or "" for null. */
    public static String checkNull(String s) {
        return s == null ? "" : s;
    }
}
