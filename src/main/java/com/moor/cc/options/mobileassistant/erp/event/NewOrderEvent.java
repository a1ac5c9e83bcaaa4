/*
 * Carries no data, and its no-argument constructor does nothing beyond creating the object.
 */
package com.moor.cc.options.mobileassistant.erp.event;

public class NewOrderEvent {


    public NewOrderEvent() {

    }
}
