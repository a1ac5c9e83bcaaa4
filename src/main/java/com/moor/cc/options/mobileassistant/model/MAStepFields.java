/*
 * Wraps a list of MACol columns that make up a step's field layout.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class MAStepFields implements Serializable {

    public List<MACol> cols;
}
