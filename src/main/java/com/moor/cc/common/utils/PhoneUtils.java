package com.moor.cc.common.utils;

/**
 * Phone number display helpers.
 */
public class PhoneUtils {

    /** The number with its middle digits masked, for agents who may not see numbers. */
    public static String getHiddenPhone(String phone) {
        // Masks every time, unlike showPhoneNum, which first checks the func_hide_tel permission.
        return UserInfoAuthUtils.convertPhoneNumToHide(phone);
    }
}
