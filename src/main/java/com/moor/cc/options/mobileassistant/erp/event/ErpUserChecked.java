/*
 * Wraps a single MAAgent reference that the constructor sets and that stays publicly mutable
 * afterwards.
 */
package com.moor.cc.options.mobileassistant.erp.event;

import com.moor.cc.options.mobileassistant.model.MAAgent;

public class ErpUserChecked {
    public MAAgent contacts;
    public ErpUserChecked(MAAgent contacts) {
        this.contacts = contacts;
    }
}
