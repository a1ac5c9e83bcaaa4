/*
 * A minimal field reference made of an id and a type, both strings.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;

public class MAFields implements Serializable {
    public String _id;
    public String type;
}
