/*
 * Stores one role id of an agent as a row in "userrole", linked to its User through a foreign
 * column.
 */
package com.moor.cc.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One role of the logged-in agent.
 */
@DatabaseTable(tableName = "userrole")
public class UserRole {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String role;
    @DatabaseField(foreign = true)
    public User user;
}
