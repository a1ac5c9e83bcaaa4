/*
 * Envelope of a push event, with the event name, account and a nested data payload.
 */
package com.moor.cc.options.ma.webchat.model;

import java.io.Serializable;

public class WebChatPush implements Serializable {


    public String Event;
    public String Foryou;
    public String Account;
    /**
     * Nested payload; it is null when the event carries none.
     */
    public WebChatPushData Data;

}
