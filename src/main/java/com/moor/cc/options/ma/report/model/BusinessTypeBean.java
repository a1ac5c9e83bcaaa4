/*
 * Holds a name and a flow string as public fields only.
 */
package com.moor.cc.options.ma.report.model;

public class BusinessTypeBean {

    public String name;
    public String flow;
}
