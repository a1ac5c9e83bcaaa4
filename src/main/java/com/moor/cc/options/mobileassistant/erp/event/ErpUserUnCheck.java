/*
 * Has the same shape as ErpUserChecked: one public MAAgent reference passed in at construction.
 */
package com.moor.cc.options.mobileassistant.erp.event;

import com.moor.cc.options.mobileassistant.model.MAAgent;

public class ErpUserUnCheck {
    public MAAgent contacts;
    public ErpUserUnCheck(MAAgent contacts) {
        this.contacts = contacts;
    }
}
