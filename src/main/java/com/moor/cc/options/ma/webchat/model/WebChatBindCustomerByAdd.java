/*
 * Pairs a chat with a customer record, set in full through the constructor. Unlike most of its
 * siblings, it is not Serializable.
 */
package com.moor.cc.options.ma.webchat.model;

public class WebChatBindCustomerByAdd {
    public String chatId;
    public String _id;
    public String custName;
    public String custStatus;

    /**
     * Stores the four arguments as given, with no null checks.
     */
    public WebChatBindCustomerByAdd(String chatId, String _id, String custName, String custStatus) {
        this.chatId = chatId;
        this._id = _id;
        this.custName = custName;
        this.custStatus = custStatus;
    }
}
