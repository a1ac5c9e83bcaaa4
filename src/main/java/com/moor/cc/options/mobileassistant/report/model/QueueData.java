package com.moor.cc.options.mobileassistant.report.model;

import java.io.Serializable;

/** One skill group's incoming calls: offered and answered. */
public class QueueData implements Serializable {
    public String queue;
    public String name;
    /**
     * The denominator of the answer rate; a 0 shows "0%".
     */
    public int total;
    public int answered;
}
