/*
 * Stores an address-book colleague as an ORMLite row in the "contacts" table. The server's fields
 * are stored columns, while header, top, resId and isSelect are plain fields used for display and
 * selection.
 */
package com.moor.cc.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Objects;

/**
 * A colleague in the company address book.
 */
@DatabaseTable(tableName = "contacts")
public class Contacts implements Serializable {

    /**
     * Local row key made by the database, kept apart from the server's _id.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String _id;
    @DatabaseField
    public String displayName;
    @DatabaseField
    public String pinyin;
    @DatabaseField
    public String im_icon;
    @DatabaseField
    public String account;
    @DatabaseField
    public String callerIDNum;
    @DatabaseField
    public String deptId;
    @DatabaseField
    public String email;
    @DatabaseField
    public String exten;
    @DatabaseField
    public String lastUpdate;
    @DatabaseField
    public String loginName;
    @DatabaseField
    public String mobile;
    @DatabaseField
    public String password;
    @DatabaseField
    public String pbx;
    @DatabaseField
    public String product;
    @DatabaseField
    public String role;
    @DatabaseField
    public String sipExten;
    @DatabaseField
    public String status;
    @DatabaseField
    public String type;
    @DatabaseField
    public String uversion;

    public String header;
    public boolean top;
    public int resId;
    public boolean isSelect;

    /**
     * Equality and hash use only _id, so two rows with the same server id count as one in sets and
     * list lookups, and two rows with a null _id are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Contacts && Objects.equals(_id, ((Contacts) o)._id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_id);
    }
}
