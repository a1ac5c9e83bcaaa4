/*
 * One step of a flow: ids and timestamps as strings, a nullable isBegin flag, its actions, and
 * nested field layout through MAStepFields.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class MABusinessStep implements Serializable {
    public String _id;
    public String type;
    public String createUser;
    public String createTime;
    public Boolean isBegin;// 是否为第一步
    public String flow_id;
    public String lastUpdateTime;
    public List<MAAction> actions;

    public String systemFn;
    public String name;
    public List<MAStepFields> stepFields;
    public String master;
}
