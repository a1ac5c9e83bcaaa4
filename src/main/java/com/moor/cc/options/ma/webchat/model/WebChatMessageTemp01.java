/*
 * Merges the field set of WebChatMessage, without ORM annotations, with the capitalised fields of
 * WebChatMessageTemp. Lowercase and capitalised names sit side by side as distinct fields, so a
 * value fills only the field whose name matches exactly. cardInfo is a JSONObject, as in
 * WebChatMessageTemp.
 */
package com.moor.cc.options.ma.webchat.model;

import net.minidev.json.JSONObject;

public class WebChatMessageTemp01 {


    public String _id;
    public String account;
    public String message;
    public String fileDownLoadStatus;
    //如果是转发消息的会显示，转接者
    public String user;
    public String content;
    public long when;
    public String dateTime;
    public String platform;
    public String voiceSecond;
    public String fileUpLoadStatus;

    public String filePath;


    public Boolean isDie;

    /**
     * Only the capitalised NotShow exists here; there is no lowercase notShow.
     */
    public String NotShow;
    public Boolean firstReply;
    public String unread;//1是接收到未读消息，0是已经阅读或者发送的消息
    public String type;

    public String contentType;
    public String thunmbnail;
    public String videoStatus;
    public String fileName;
    public String fileSize;
    public String sid;
    public String statuDatabaseFields;

    public JSONObject cardInfo;
    public String sendState;
    public int fileProgress;

    /**
     * Boxed showHtml and primitive ShowHtml are separate fields. The first can be null, while the
     * second defaults to false.
     */
    public Boolean showHtml;
    //转移来自的客服工号
    public String remarks;

    //接收到web端的消息都会有,标识一个消息窗口
    public String sessionId;
    public String accessId;
    public long timeStamp;

    public String richTextTitle;
    public String richTextPicUrl;
    public String richTextDescription;
    public String richTextUrl;

    /**
     * The fields from here down repeat earlier names in capitalised form, such as Account next to
     * account and Content next to content, and each is stored on its own.
     */
    public String Account;
    public String Content;
    public String CreateTime;
    public String Sid;
    public String AccessId;
    public String MsgType;
    public String MessageId;
    public String NickName;
    public String sName;
    public String Platform;
    public String ToPeer;
    public boolean ShowHtml;
}
