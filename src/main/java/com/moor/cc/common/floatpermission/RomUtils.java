package com.moor.cc.common.floatpermission;

import android.os.Build;

/**
 * Tells the phone maker's system from the build's manufacturer.
 */
public class RomUtils {

    public static boolean checkIsMiuiRom() {
        // Case is ignored, so "Xiaomi" and "XIAOMI" both match. Other makers return false from
        // both checks.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean checkIsHuaweiRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
