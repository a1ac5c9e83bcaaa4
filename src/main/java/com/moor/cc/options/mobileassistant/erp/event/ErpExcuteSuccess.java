/*
 * An empty type with no state, so an instance signals only through its class.
 */
package com.moor.cc.options.mobileassistant.erp.event;

public class ErpExcuteSuccess {
}
