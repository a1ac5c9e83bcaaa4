/*
 * A column header held in public fields: order, name, display name and a nullable Boolean show
 * flag.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;

public class BRheader implements Serializable {
    public String order;
    public String name;
    public String displayname;
    public Boolean show;
}
