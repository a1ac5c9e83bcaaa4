/*
 * Full session detail as a serializable graph of public fields and nested beans: the last message,
 * the transfer history, survey data and browser information. Every nested type is a static
 * Serializable class, because serialising the outer object walks into these fields. A
 * non-serializable member would make Java serialisation throw NotSerializableException.
 */
package com.moor.cc.options.ma.webchat.model;

import java.io.Serializable;
import java.util.List;

/**
 * 会话信息
 */
public class WebChatSessionInfo implements Serializable {

    public String _id;
    public String finishReason;
    public String username;
    /**
     * Unlike WebchatData.lastMessage, which is a plain String, this is an object with content and
     * content type.
     */
    public LastMessageBean lastMessage;
    public String accessId;
    public String accessName;
    public String sName;
    public String ip;
    public String area;
    public String type;
    public String remark;
    public String user;
    public String fromUser;
    public String serviceMan;
    public int inviteTimes;
    public long lastAgentMsgTimeStamp;
    public String robot;
    public String endTime;
    public String toPeer;
    public long lastTimeStamp;
    public String custIntention;
    public String invitedUser;
    public String seoKeywords;
    public String inviteUserStatus;
    public String robotType;
    public String platform;
    public String robotName;
    public String createTime;
    public long manualTime;
    public long createTimeStamp;
    public String robotCid;
    public String userStatus;
    public String beginTime;
    public String sdkAndroidVersionCode;
    /**
     * Primitive int and long fields here read as 0 when the source leaves them out.
     */
    public int robotStatusTotalMsgCount;
    public long firstReplyTime;
    public String lastMessageFrom;
    public String fromUrl;
    public int leakNum;
    public String sid;
    public String seoSource;
    /**
     * Java serialisation needs the runtime List instance to be serializable too.
     */
    public List<String> masterArr;
    public String invitedUserName;
    public long agentBreakTime;
    public long lastRedirectUserTime;
    public String queueName;
    public String status;
    public String isNewVisitor;
    public long lastClaimTime;
    public long lastRedirectTime;
    public long agentFirstReplyTime;
    public String robotUid;
    public String landingPageUrl;
    public long agentClaimTime;
    public long sBreakTime;
    public String urlTitle;
    /**
     * Declared as Object, so its runtime type depends on the source, and it must be serializable
     * for the outer object to serialise.
     */
    public Object robotSysNum;
    public String referrer;
    /**
     * Ordered list of history entries; it can be null when the source gives none.
     */
    public List<HistoryBean> history;
    public int dialogueTimes;
    public String account;
    public String autoClaimVersion;
    public String biUpdateTime;
    public long lastCustomerMsgTimeStamp;
    public long startCustomerWaitTimeStamp;
    public InvestigateBean investigate;
    public UbaInfoBean ubaInfo;

    /**
     * The only nested bean with private fields; it is read and written through its getters and
     * setters.
     */
    public static class LastMessageBean implements Serializable {

        private String content;
        private String contentType;



        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class HistoryBean implements Serializable {

        public String time;
        public String type;
        public String user;
        public String toUser;
        /**
         * Primitive boolean, so it defaults to false when absent.
         */
        public boolean isForcedTransfer;
    }

    /**
     * Has no fields, so an instance carries no data beyond its presence or null.
     */
    public static class InvestigateBean implements Serializable {
    }

    /**
     * Client environment details, all held as strings.
     */
    public static class UbaInfoBean implements Serializable {

        public String account;
        public String ubaSessionId;
        public String ubaUserId;
        public String ubaPageId;
        public String browserName;
        public String osInfo;
        public String platformDescription;
    }
}
