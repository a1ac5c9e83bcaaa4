package com.moor.cc.common.utils;

import com.moor.cc.app.MobileApplication;

import org.json.JSONArray;

/**
 * Phone-number masking, following the "func_hide_tel" permission in the cached "userLimit" list.
 */
public class UserInfoAuthUtils {

    /**
     * True only when the cached "userLimit" array holds the exact string "func_hide_tel". A
     * missing array means numbers are not masked.
     */
    public static boolean hasHidePhone() {
        JSONArray limits = MobileApplication.cacheUtil.getAsJSONArray("userLimit");
        if (limits != null) {
            for (int i = 0; i < limits.length(); i++) {
                if ("func_hide_tel".equals(limits.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The number with its middle digits masked: "138****5678"; numbers of fewer than 7 digits
     * keep only their first 3.
     */
    public static String convertPhoneNumToHide(String phone) {
        // Null and numbers of up to 3 characters cannot be masked, so they go back through
        // checkNull.
        if (phone == null || phone.length() <= 3) {
            return NullUtil.checkNull(phone);
        }
        // 4 to 6 characters are too short for a 4-digit tail, so "12345" gives "123****".
        if (phone.length() < 7) {
            return phone.substring(0, 3) + "****";
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String showPhoneNum(String phone) {
        // Reads the cached permission list again on every call.
        return hasHidePhone() ? convertPhoneNumToHide(phone) : NullUtil.checkNull(phone);
    }
}
