package com.moor.cc.options.mobileassistant.report.model;

import java.io.Serializable;

/** One agent's online-service work: chat sessions and messages sent. */
public class IMData implements Serializable {
    /**
     * Kept, but the card shows only name.
     */
    public String agent;
    public String name;
    public int sessions;
    public int messages;
}
