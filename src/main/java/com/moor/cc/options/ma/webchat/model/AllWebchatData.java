/*
 * Holds one web chat session as a plain serializable record of public fields, with no behaviour of
 * its own. It carries the same fields as the ORMLite-mapped WebchatData, except that it has
 * inviteUserStatus and has no lastMessage. Because of that, it can be filled from the same source
 * and copied across field by field without any database mapping.
 */
package com.moor.cc.options.ma.webchat.model;

import java.io.Serializable;

public class AllWebchatData implements Serializable {
    //唯一标识
    public String _id;
    public String account;
    public String accessId;
    //来源页面地址
    public String fromUrl;
    //开始时间
    public String beginTime;
    public String toPeer;
    public String ip;
    public String type;
    public String robotCid;
    //当前未接收的消息数量
    public int unReadCount;
    public String area;
    public String sid;
    public String user;
    public String sName;
    public String status;
    /**
     * Like the other primitive long timestamps and counters here, an absent value reads as 0, not
     * null.
     */
    public long lastTimeStamp;
    public String platform;
    public String invitedUser;
    public String contentType;
    public long firstReplyTime;
    public String createTime;
    //来源关键词
    public String seoKeywords;
    //客服接入用户的时间戳（查询条件）
    public long lastClaimTime;
    //来源搜索引擎链接
    public String seoSource;
    public long leakNum;
    public long lastAgentMsgTimeStamp;
    //查询条件，是否有留言消息
    public Boolean leavemsg;
    //人工回复时间
    public long manualTime;
    public String cust_status;
    public String userStatus;
    public String custId;
    public String serviceMan;

    public long totalMsgCount;
    public long replyMsgCount;

    // 查询条件，客服闲置时间 非0时说明坐席为离开状态
    public long agentBreakTime;
    public long agentFirstReplyTime;
    public String inviteUserStatus;

    //查询条件，用户停留时间 非0时说明用户为离开状态
    public long sBreakTime;
    public long agentClaimTime;
}
