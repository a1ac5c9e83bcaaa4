package com.moor.cc.common.utils;

/**
 * Phone number display helpers.
 */
public class PhoneUtils {

    /**
     * Masks the middle of a number for agents who may not see numbers: the first three and the
     * last four digits stay, e.g. 13900000001 gives 139****0001; a number of 7 digits or fewer
     * keeps only its first and last digit.
     */
    public static String getHiddenPhone(String phone) {
        if (phone == null || phone.length() < 3) {
            return phone;
        }
        int keepStart = phone.length() > 7 ? 3 : 1;
        int keepEnd = phone.length() > 7 ? 4 : 1;
        StringBuilder sb = new StringBuilder(phone.substring(0, keepStart));
        for (int i = keepStart; i < phone.length() - keepEnd; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - keepEnd)).toString();
    }
}
