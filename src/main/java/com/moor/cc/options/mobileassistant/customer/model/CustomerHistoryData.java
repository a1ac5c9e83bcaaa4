package com.moor.cc.options.mobileassistant.customer.model;

import com.moor.cc.option.customer.utils.CustomerContactHistoryUtil;

import java.io.Serializable;

/**
 * One contact-history record as the service sends it; CustomerContactHistoryModel turns it into a
 * CustomerHistory row.
 */
public class CustomerHistoryData implements Serializable {
    public String _id;
    public String createTime;
    public String type;
    public String comments;
    public String status;
    public String customer;
    public String agent;
    public String dispose;

    /**
     * Position of the type in the history type menu; 0 for an unknown type.
     */
    public static int getTypeCode(String type) {
        // Order matters: a code is index + 1, so note is 1, business 2 and approval 7. Inserting a
        // type shifts every later code.
        String[] types = {CustomerContactHistoryUtil.TYPE_NOTE, CustomerContactHistoryUtil.TYPE_BUSINESS,
                CustomerContactHistoryUtil.TYPE_CALL_IN, CustomerContactHistoryUtil.TYPE_CALL_OUT,
                CustomerContactHistoryUtil.TYPE_CHAT, CustomerContactHistoryUtil.TYPE_EMAIL,
                CustomerContactHistoryUtil.TYPE_APPROVAL};
        for (int i = 0; i < types.length; i++) {
            // Compared from the constant's side, so a null type is only an argument and ends at 0.
            if (types[i].equals(type)) {
                return i + 1;
            }
        }
        return 0;
    }
}
