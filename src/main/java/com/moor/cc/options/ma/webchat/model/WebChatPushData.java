/*
 * Payload of a push event. Every field is a String, including counts such as imDealCount and
 * openNum, which need parsing before any arithmetic.
 */
package com.moor.cc.options.ma.webchat.model;

import java.io.Serializable;

public class WebChatPushData implements Serializable {

    public String user;
    public String type;
    public String sName;
    public String token;
    /**
     * Capitalised Sid, distinct from any lowercase sid elsewhere; only _id and messageId identify
     * records here.
     */
    public String Sid;
    public String Platform;
    public String MsgType;
    public String operation;
    public String accept;
    public String imDealCount;
    public String userStatus;
    public String openNum;
    public String ToPeer;
    public String username;
    public String cust_status;

    public String CreateTime;
    public String messageId;
    public String _id;

}
