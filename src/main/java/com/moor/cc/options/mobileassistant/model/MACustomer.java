/*
 * A customer record whose emails and phones are lists of MACustomerEmail and MACustomerPhone, so
 * one customer can hold several of each; the other values are plain strings.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;
import java.util.List;

public class MACustomer implements Serializable {
    public String _id;
    public String createTime;
    public String lastUpdateTime;
    public List<MACustomerEmail> email;
    public String custsource1;
    public String title;
    public String name;
    public List<MACustomerPhone> phone;
    public String status;
    public String notifyTime;
    public String action;
    public String dbType;
    public String note;
    public String owner;
    public String actionId;

}
