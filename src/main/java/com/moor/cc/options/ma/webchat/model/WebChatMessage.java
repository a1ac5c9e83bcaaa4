/*
 * Chat message persisted by ORMLite in the fromToMessage table, with each annotated field stored
 * as its own column. The static constants are message-kind strings. They are not database fields,
 * so they are not stored. None of the fields set a columnName, so each column takes its field's
 * name, and renaming a field changes the column that reads and writes it. Transfer details, file
 * state and rich-text parts all live in this single flat row.
 */
package com.moor.cc.options.ma.webchat.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * webchat消息
 */
@DatabaseTable(tableName = "fromToMessage")
public class WebChatMessage {


    /**
     * Plain string constants; the value of MSG_TYPE_AUDIO is "voice", not "audio".
     */
    public static final String MSG_TYPE_TEXT = "text";
    public static final String MSG_TYPE_RICHTEXT = "richText";//富文本
    public static final String MSG_TYPE_IMAGE = "image";
    public static final String MSG_TYPE_VIDEO = "video";
    public static final String MSG_TYPE_AUDIO = "voice";
    public static final String MSG_TYPE_FILE = "file";
    public static final String MSG_TYPE_CARD = "card";
    public static final String MSG_TYPE_CARDINFO = "cardInfo";
    public static final String MSG_TYPE_USER_CONN = "newConn";
    public static final String MSG_TYPE_USER_DISCONN = "disConn";

    public static final String MSG_TYPE_WECHAT_VIDEO = "wechatvideo";
    public static final String MSG_TYPE_WECHAT_SCREEN_SHARE = "screenShare";
    public static final String MSG_TYPE_WECHAT_IMREVOKE = "wechatWithdraw";


    public static final String MSG_TYPE_IMCSR = "saveImCSRInfo";




    /**
     * Primary key of the table, so a second create with an _id already stored collides with the
     * existing row.
     */
    @DatabaseField(id = true, unique = true)
    public String _id;
    @DatabaseField
    public String accessId;
    @DatabaseField
    public String account;
    @DatabaseField
    public String message;
    @DatabaseField
    public String fileDownLoadStatus;
    //如果是转发消息的会显示，转接者
    @DatabaseField
    public String user;
    @DatabaseField
    public String content;
    /**
     * Primitive long columns such as when and timeStamp store 0 when unset, never null.
     */
    @DatabaseField
    public long when;
    @DatabaseField
    public String dateTime;
    @DatabaseField
    public String platform;
    @DatabaseField
    public String voiceSecond;
    @DatabaseField
    public String fileUpLoadStatus;

    @DatabaseField
    public String filePath;

    /**
     * Boxed Boolean columns (isDie, firstReply, showHtml) can be stored as null, distinct from
     * false.
     */
    @DatabaseField
    public Boolean isDie;

    @DatabaseField
    public String notShow;
    @DatabaseField
    public Boolean firstReply;
    @DatabaseField
    public String unread;//1是接收到未读消息，0是已经阅读或者发送的消息
    @DatabaseField
    public String type;

    @DatabaseField
    public String contentType;
    @DatabaseField
    public String thunmbnail;
    @DatabaseField
    public String videoStatus;
    @DatabaseField
    public String fileName;
    @DatabaseField
    public String fileSize;
    @DatabaseField
    public String sid;
    @DatabaseField
    public String statuDatabaseFields;

    /**
     * Kept as a String column here, while the message-temp classes hold cardInfo as a JSONObject.
     */
    @DatabaseField
    public String cardInfo;
    @DatabaseField
    public String sendState;
    /**
     * Primitive int, so a new message starts with progress 0.
     */
    @DatabaseField
    public int fileProgress;

    @DatabaseField
    public Boolean showHtml;
    //转移来自的客服工号
    @DatabaseField
    public String remarks;

    //接收到web端的消息都会有,标识一个消息窗口
    @DatabaseField
    public String sessionId;
    @DatabaseField
    public long timeStamp;

    @DatabaseField
    public String richTextTitle;
    @DatabaseField
    public String richTextPicUrl;
    @DatabaseField
    public String richTextDescription;
    @DatabaseField
    public String richTextUrl;
}
