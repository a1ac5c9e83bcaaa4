/*
 * Groups an action's field layout into a list of MACol columns.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class MAActionFields implements Serializable {

    public List<MACol> cols;
}
