package com.moor.cc.options.mobileassistant.report.model;

import java.io.Serializable;

/** Customers of one source: all of them and those added in the period. */
public class CustData implements Serializable {
    /**
     * Kept, but the card's first column shows name.
     */
    public String source;
    public String name;
    public int count;
    public int newCount;
}
