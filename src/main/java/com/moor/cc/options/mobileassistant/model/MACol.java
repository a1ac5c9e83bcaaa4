/*
 * A column that holds a list of MAFields entries, each one an id and a type.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class MACol implements Serializable {

    public List<MAFields> fields;
}
