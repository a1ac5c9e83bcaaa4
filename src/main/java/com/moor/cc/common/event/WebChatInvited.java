/*
 * Bundles five public String fields that are all assigned by the constructor.
 */
package com.moor.cc.common.event;

public class WebChatInvited {//webchatInvited

    public String id;
    public String sid;
    public String toPeer;
    public String userId;
    public String userName;

    /**
     * The parameter order is id, userName, userId, toPeer, sid, which differs from the field
     * order. Arguments must follow this order.
     */
    public WebChatInvited(String id, String userName, String userId, String toPeer, String sid) {
        this.id = id;
        this.sid = sid;
        this.toPeer = toPeer;
        this.userId = userId;
        this.userName = userName;
    }
}
