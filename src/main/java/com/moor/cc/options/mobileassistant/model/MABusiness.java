/*
 * A flat record of one business item in which every value is a string except activeFollow, a
 * nullable Boolean that stays null when unset.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;

public class MABusiness implements Serializable {
    public String _id;
    public String createUser;
    public String lastUpdateTime;
    public String master;
    public String name;
    public String step;
    public String priority;
    public String flow;
    public String cust_status;
    public Boolean activeFollow;
    public String createTime;
    public String customer;
}
