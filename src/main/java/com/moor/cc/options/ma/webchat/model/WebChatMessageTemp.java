/*
 * Message with mostly capitalised field names and cardInfo as a json-smart JSONObject, with no
 * database mapping. Several fields of WebChatMessage have a counterpart here under a different
 * case.
 */
package com.moor.cc.options.ma.webchat.model;

import net.minidev.json.JSONObject;

public class WebChatMessageTemp {

    public String _id;
    public long when;
    public String Account;
    public String Content;
    public String CreateTime;
    /**
     * Sid and sid are two separate fields because Java names are case-sensitive, so a value lands
     * in only the one whose name matches exactly.
     */
    public String Sid;
    public String sid;
    public String AccessId;
    public String type;
    public String MsgType;
    public String MessageId;
    public String NickName;
    public String NotShow;
    public String sName;
    public String Platform;
    public String sessionId;
    public String voiceSecond;


    public String ContentType;
    public String thunmbnail;
    public String videoStatus;

    /**
     * Parsed JSON object, unlike the String cardInfo column of WebChatMessage.
     */
    public JSONObject cardInfo;
    public String user;
    public String ToPeer;

    public String richTextTitle;
    public String richTextPicUrl;
    public String richTextDescription;
    public String richTextUrl;
    /**
     * Primitive boolean, so it defaults to false, whereas WebChatMessage.showHtml is a Boolean
     * that can be null.
     */
    public boolean ShowHtml;
}
