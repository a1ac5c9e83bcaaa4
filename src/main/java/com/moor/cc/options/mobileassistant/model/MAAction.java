/*
 * One action within a step: its identifiers, a role string, the id of the next step and nested
 * field layout groups.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class MAAction implements Serializable {
    public String _id;
    public String name;
    public String actionRole;
    public String jumpTo;// 下一步的 ID
    public List<MAActionFields> actionFields;
}
