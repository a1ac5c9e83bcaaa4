package com.moor.cc.common.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.moor.cc.app.MobileApplication;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Small app-wide helpers: the application, network state, MD5 and blank removal.
 */
public class Utils {

    /**
     * Removes each run of whitespace, so "a b\tc\n" gives "abc".
     */
    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

    public static Application getApp() {
        return MobileApplication.getInstance();
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If getSystemService returns null, that counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as "ff" and not
                // "ffffffff". %02x keeps leading zeros, giving 32 characters in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text or a missing algorithm gives "" instead of throwing.
            return "";
        }
    }

    /**
     * The text without spaces, tabs and line breaks; "" for null.
     */
    public static String replaceBlank(String str) {
        return str == null ? "" : BLANK.matcher(str).replaceAll("");
    }
}
