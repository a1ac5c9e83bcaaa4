/*
 * One phone entry split into area and tel strings, plus a memo.
 */
package com.moor.cc.options.mobileassistant.model;

import java.io.Serializable;

public class MACustomerPhone implements Serializable {
    public String area;
    public String tel;
    public String memo;
}
