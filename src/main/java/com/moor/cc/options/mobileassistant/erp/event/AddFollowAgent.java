/*
 * An empty marker type with no fields, so only its class carries any meaning.
 */
package com.moor.cc.options.mobileassistant.erp.event;

public class AddFollowAgent{
}
