package com.moor.cc.options.mobileassistant.report.model;

import java.io.Serializable;

/** One agent's call workload: answered calls in and out, and talk time in seconds. */
public class WorkLoadData implements Serializable {
    public String agent;
    public String name;
    public int callInCount;
    public int callOutCount;
    /**
     * Shown through TimeUtil.getREportTime in the card's last column.
     */
    public int callTimeLength;
}
