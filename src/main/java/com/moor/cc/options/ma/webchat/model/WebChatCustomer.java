/*
 * Customer entry with a flag for whether it is currently selected in a list.
 */
package com.moor.cc.options.ma.webchat.model;

public class WebChatCustomer {

    public String _id;
    public String custName;
    public String custPhone;
    public String custStatus;
    /**
     * Primitive boolean, so it starts false until set.
     */
    public boolean isSelected;
}
