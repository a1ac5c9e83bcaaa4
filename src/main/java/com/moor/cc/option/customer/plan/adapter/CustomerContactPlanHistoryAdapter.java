/*
 * Binds contact plan history entries to rows of the contact_plan_history_item layout. Every row
 * shows the one customer name given to the constructor beside the entry's remark, agent and notify
 * time. The notify time is split into a relative date label and an HH:mm time, each falling back
 * to a zero placeholder when the text cannot be parsed.
 */
package com.moor.cc.option.customer.plan.adapter;

import android.support.annotation.NonNull;

import com.moor.cc.R;
import com.moor.cc.common.base.adapter.BaseAdapterHelper;
import com.moor.cc.common.base.adapter.QuickAdapter;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.option.customer.plan.bean.CustomerContactPlanHistory;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.Date;
import java.util.List;

public class CustomerContactPlanHistoryAdapter extends QuickAdapter<CustomerContactPlanHistory.ListBean> {
    private String customerName;

    public CustomerContactPlanHistoryAdapter(@NonNull List<CustomerContactPlanHistory.ListBean> dataList,
                                             String customerName) {
        super(R.layout.contact_plan_history_item, dataList);
        this.customerName = customerName;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CustomerContactPlanHistory.ListBean entity) {
                helper.setText(R.id.history_name_tv, customerName)
                .setText(R.id.history_content_tv, entity.getRemark())
                .setText(R.id.history_content_agent, getAgent(entity.getUserId()))
                .setText(R.id.history_date_tv, getDate(entity.getNotifyTime()))
                .setText(R.id.history_time_tv, getTime(entity.getNotifyTime()));
    }

    private String getAgent(String agentId) {
        MAAgent agent = MobileAssitantCache.getInstance().getAgentById(agentId);
        return agent != null ? agent.displayName + "[" + agent.exten + "]" : "";
    }

    private String getDate(String time) {
        try {
            String[] createTime = time.split(" ");
            // A notify time with exactly one space goes on to the relative label; any other shape
            // gives 00-00, and so does a null time, caught below.
            if (createTime.length == 2) {
                return getContactHistoryDate(time);
            } else {
                return "00-00";
            }
        } catch (Exception e) {
            return "00-00";
        }
    }

    private String getTime(String time) {
        try {
            // Appending :00 before splitting lets substring(0, 5) work even on a bare HH:mm part;
            // for example 09:30 becomes 09:30:00 and yields 09:30.
            String[] createTime = (time+":00").split(" ");
            if (createTime.length == 2) {
                return createTime[1].substring(0, 5);
            } else {
                return "00:00";
            }
        } catch (Exception e) {
            return "00:00";
        }
    }

    public String getContactHistoryDate(String timeStr) {
        // Seconds are appended so a yyyy-MM-dd HH:mm value reaches the TimeUtil checks in
        // yyyy-MM-dd HH:mm:ss form. The result is today, yesterday, MM-dd within the same month,
        // or else the date part.
        timeStr = timeStr+":00";
        if (TimeUtil.isToday(timeStr)) {
            return "今天";
        } else if (TimeUtil.isYesterday(timeStr)) {
            return "昨天";
        } else if (TimeUtil.isSameMonth(timeStr)) {
            return TimeUtil.MMDD_FORMAT.format(new Date(TimeUtil.string2Millis(timeStr)));
        } else {
            return timeStr.split(" ")[0];
        }
    }
}
