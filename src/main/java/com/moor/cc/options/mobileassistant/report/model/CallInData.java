package com.moor.cc.options.mobileassistant.report.model;

import java.io.Serializable;

/** One agent's incoming calls: offered and answered. */
public class CallInData implements Serializable {
    public String agent;
    public String name;
    /**
     * The denominator of the answer rate; a 0 shows "0%".
     */
    public int total;
    public int answered;
}
