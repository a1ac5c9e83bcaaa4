/*
 * Pairs a call id with a web chat customer object. The constructor stores both references as
 * passed, and neither value is checked for null.
 */
package com.moor.cc.common.event;

import com.moor.cc.options.ma.webchat.model.WebChatCustomer;

public class CallBindCustomer {
    public String callId;
    public WebChatCustomer currentCust;

    public CallBindCustomer(String callId, WebChatCustomer currentCust) {
        this.callId = callId;
        this.currentCust = currentCust;
    }
}
