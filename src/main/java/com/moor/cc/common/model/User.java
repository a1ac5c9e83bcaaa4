package com.moor.cc.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * The logged-in agent. {@code _id} is the session id sent with every request.
 */
@DatabaseTable(tableName = "user")
public class User implements Serializable {

    /**
     * This is the primary key, so there is one row per session id.
     */
    @DatabaseField(id = true)
    public String _id;
    @DatabaseField
    public String im_icon;
    @DatabaseField
    public String account;
    @DatabaseField
    public String exten;
    @DatabaseField
    public String displayName;
    @DatabaseField
    public String deptId;
    @DatabaseField
    public String accountId;
    @DatabaseField
    public String email;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String type;
    @DatabaseField
    public String imDealCount;
    @DatabaseField
    public String maxImDealCount;
    @DatabaseField
    public String minImDealCount;

    /** Role ids as the server sends them; stored through {@link UserRole}. */
    public List<String> role;

    /**
     * Transient, so Gson neither reads nor writes it. Eager, so ORMLite fills it whenever the user
     * is read. The role list above is not a column.
     */
    @ForeignCollectionField(eager = true)
    public transient Collection<UserRole> userRoles;
}
