/*
 * Compares the installed app's version name with the one saved in the "main_sp" preferences store,
 * and records a successful login by saving a flag together with the current version name.
 * isVersionChange reads both names and reports whether they differ.
 */
package com.moor.cc.common.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersionUtils {
    public static final String APP_VERSION = "app_version";

    public static boolean isVersionChange(){
        Boolean loginSucced = false;
        String oldVersion = getOldVersion();
        String nowVersion = getNowVersion();
        // If reading the package info fails, nowVersion is returned unchanged from its initial
        // value and is compared as is.
        if (!oldVersion.equals(nowVersion)){
            loginSucced = true;
        }
        return loginSucced;
    }

    /**
     * 获取本地版本
     * @return 版本名
     */
    public static String getNowVersion(){
        String nowVersion = "";
        try {
            PackageManager packageManager = Utils.getApp().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(Utils.getApp().getPackageName(), 0);
            nowVersion = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowVersion;
    }
    public static String getOldVersion(){
        return SPUtils.getInstance("main_sp").getString(APP_VERSION);
    }
    public static Boolean isSpLoginSecceed(){
        return  SPUtils.getInstance("main_sp").getBoolean("loginsucced");
    }
    public static void setSpLoginSecced(){
        SPUtils.getInstance("main_sp").put("loginsucced",true);
        // Saving the current version here makes isVersionChange return false until the installed
        // version name changes again.
        SPUtils.getInstance("main_sp").put(APP_VERSION,getNowVersion());
    }
}
