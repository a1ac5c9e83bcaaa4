package com.moor.cc.options.mobileassistant.report.model;

import java.io.Serializable;

/** One agent's outgoing calls: dialled and connected. */
public class CallOutData implements Serializable {
    public String agent;
    public String name;
    /**
     * The denominator of the connect rate; a 0 shows "0%".
     */
    public int total;
    public int answered;
}
