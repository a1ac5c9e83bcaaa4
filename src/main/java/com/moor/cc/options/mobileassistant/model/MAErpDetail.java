/*
 * The full record of one item: string metadata, lists of role and followed-agent ids, its field
 * values as FieldData, its history entries as MAErpHistory and a list of MAAction entries.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class MAErpDetail implements Serializable {
    public String _id;
    public String createUser;
    public String createTime;
    public String lastUpdateUser;
    public String lastUpdateTime;
    public String priority;
    public String master;
    public String number;
    public String status;
    public String flow;
    public String step;
    public String flowId;
    public String stepId;
    public List<String> roles;
    public List<String> followedAgents;

    public String imIcon;
    public List<FieldData> fieldDatas;
    public List<MAErpHistory> historyList;
    public List<MAAction> actions;
}
