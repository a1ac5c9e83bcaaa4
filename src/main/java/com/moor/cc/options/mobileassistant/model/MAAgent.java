/*
 * An MAAgent is a serializable record of one agent, with public fields for identity, login,
 * telephony and contact details, and list display flags.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;

/**
 * An agent of the account, as the agent cache and the department lists send it.
 */
public class MAAgent implements Serializable {
    public String _id;
    public String displayName;
    public String pinyin;
    public String header;
    public boolean top;
    /**
     * A flag for selection state inside lists.
     */
    public boolean isSelect;
    public int resId;
    public String im_icon;
    public String exten;
    public String role;
    public String account;
    public String callerIDNum;
    public String deptId;
    public String email;
    public String lastUpdate;
    public String loginName;
    public String mobile;
    public String password;
    public String pbx;
    public String product;
    public String sipExten;
    public String status;
    public String type;
    public String uversion;

    @Override
    public String toString() {
        // Adapters that print items through toString show the display name, which may be null.
        return displayName;
    }
}
