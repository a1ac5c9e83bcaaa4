/*
 * Checks that a whole text has the shape of a URL: letters, then "://", then no whitespace.
 */
package com.moor.cc.common.utils;

import java.util.regex.Pattern;

/**
 * Text pattern checks.
 */
public class RegexUtils {

    private static final Pattern URL = Pattern.compile("[a-zA-Z]+://[^\\s]*");

    public static boolean isURL(CharSequence input) {
        return input != null && URL.matcher(input).matches();
    }
}
