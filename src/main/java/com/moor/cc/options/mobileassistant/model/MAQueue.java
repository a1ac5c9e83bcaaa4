/*
 * A queue record with capitalised Exten and DisplayName fields and a primitive isdel flag.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;

public class MAQueue implements Serializable {
    public String _id;
    public String Exten;
    public String DisplayName;
    public boolean isdel;
}
