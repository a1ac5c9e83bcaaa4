/*
 * Session summary persisted by ORMLite in the webchatnewmsg table, one row per session keyed by
 * _id. Its fields match AllWebchatData, except that it adds lastMessage as a String column and
 * lacks inviteUserStatus. Each column takes its field's name, since no columnName is set, so
 * renaming a field changes which column is read and written.
 */
package com.moor.cc.options.ma.webchat.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "webchatnewmsg")
public class WebchatData implements Serializable {

    /**
     * Primary key; a second create with an _id already stored collides with the existing row.
     */
    @DatabaseField(id = true, unique = true)
    public String _id;
    @DatabaseField
    public String account;
    @DatabaseField
    public String accessId;
    @DatabaseField
    public String fromUrl;
    @DatabaseField
    public String beginTime;
    @DatabaseField
    public String toPeer;
    @DatabaseField
    public String ip;
    /**
     * Primitive int column, stored as 0 when unset, never null.
     */
    @DatabaseField
    public int unReadCount;
    @DatabaseField
    public String area;
    @DatabaseField
    public String type;
    @DatabaseField
    public String robotCid;
    @DatabaseField
    public String sid;
    @DatabaseField
    public String user;
    @DatabaseField
    public String sName;
    @DatabaseField
    public String status;
    @DatabaseField
    public long lastTimeStamp;
    @DatabaseField
    public String platform;
    @DatabaseField
    public String invitedUser;
    @DatabaseField
    public String contentType;
    @DatabaseField
    public long firstReplyTime;
    @DatabaseField
    public String createTime;
    @DatabaseField
    public String seoKeywords;
    @DatabaseField
    public long lastClaimTime;
    @DatabaseField
    public String seoSource;
    @DatabaseField
    public long leakNum;
    @DatabaseField
    public long lastAgentMsgTimeStamp;
    /**
     * Boxed Boolean, so the column can hold null as well as true or false.
     */
    @DatabaseField
    public Boolean leavemsg;
    @DatabaseField
    public long manualTime;
    @DatabaseField
    public String cust_status;
    @DatabaseField
    public String userStatus;
    @DatabaseField
    public long agentBreakTime;
    @DatabaseField
    public long agentFirstReplyTime;
    @DatabaseField
    public long sBreakTime;
    @DatabaseField
    public long agentClaimTime;

    /**
     * Stored as plain text, whereas WebChatSessionInfo holds the last message as a bean with
     * content and content type.
     */
    @DatabaseField
    public String lastMessage;
    @DatabaseField
    public long replyMsgCount;
    @DatabaseField
    public long totalMsgCount;
    @DatabaseField
    public String custId;
    @DatabaseField
    public String serviceMan;


}
