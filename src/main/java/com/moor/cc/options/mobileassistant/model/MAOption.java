/*
 * A named option set with column headers and a tree of Option entries; cascade is a nullable
 * Integer.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class MAOption implements Serializable {
    public  String _id;
    public  String accountId;

    public Integer cascade;
    public String name;
    public List<String> headers;
    public List<Option> options;
}
