/*
 * Describes a queue, its settings and its assigned agents, and supplies the label shown for it in
 * a picker view. Most of its settings are held as strings, including counts and times.
 */
package com.moor.cc.options.ma.webchat.model;

import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.views.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class MailQueue implements Serializable, IPickerViewData {


    public String _id;
    public String ToPeerWhenQueueEmpty;//接入失败跳转
    public String PBX;//软交换ID
    public String Peer;

    /**
     * Held as a String, not a number, so callers must parse it before doing arithmetic.
     */
    public String WaitCount;
    public String CreateTime;
    public String Account;//公司账户
    public String Exten;//分机号码
    public String UpdateTime;//修改时间
    public String DisplayName;//展示字段(名称)
    public String Timeout;//跳转时间
    public String Strategy;
    public String Members;
    public String Joinempty;
    public int onlineAgentCount;//在线坐席数量

    /**
     * Two separate agent lists; either one can be null when the source omits it.
     */
    public List<QueueAgent> AssignMembers;
    public List<QueueAgent> EmailAssignMembers;//指定坐席

    /**
     * Builds the picker label as the display name followed by the online-agent count in
     * parentheses. Both parts pass through NullUtil.checkNull. The count is boxed first, so that
     * part is never null.
     */
    @Override
    public String getPickerViewText() {
        return NullUtil.checkNull(DisplayName) + "(" + NullUtil.checkNull(Integer.valueOf(onlineAgentCount)) + "人在线)";
    }
}
