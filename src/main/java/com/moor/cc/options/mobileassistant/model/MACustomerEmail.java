/*
 * One email address paired with a memo string, both held in public fields.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;

public class MACustomerEmail implements Serializable{
    public String email;
    public String memo;
}
