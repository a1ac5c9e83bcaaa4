/*
 * Carries one int type; the constructor always overwrites the -1 initializer.
 */
package com.moor.cc.options.mobileassistant.erp.event;

public class HaveOrderEvent {
    public int type = -1;

    public HaveOrderEvent(int type) {
        this.type = type;
    }
}
