package com.moor.cc.options.mobileassistant.report.model;

import java.io.Serializable;

/** One agent's work orders: created, in hand and finished. */
public class BusinessData implements Serializable {
    /**
     * Kept, but the card shows only name.
     */
    public String agent;
    public String name;
    public int create;
    public int process;
    public int finish;
}
