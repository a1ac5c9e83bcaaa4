/*
 * Prints messages to standard output only while the static isShow flag is true, which is its
 * starting value.
 */
package com.moor.cc.common.utils;

public class SystemUtils {
    private static Boolean isShow = true;
    public static void println(String msg){
        if (isShow){
            System.out.println(msg);
        }
    }
}
