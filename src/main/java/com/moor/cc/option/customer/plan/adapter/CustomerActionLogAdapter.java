/*
 * Binds customer action log entries to list rows. The heading joins the acting agent's cached
 * display name with the action label that CustomerLogUtil derives from the entry type. Below it
 * come the converted content and the formatted last time.
 */
package com.moor.cc.option.customer.plan.adapter;

import android.support.annotation.NonNull;

import com.moor.cc.R;
import com.moor.cc.common.base.adapter.BaseAdapterHelper;
import com.moor.cc.common.base.adapter.QuickAdapter;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.option.customer.plan.bean.CustomerActionLog;
import com.moor.cc.option.customer.utils.CustomerLogUtil;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.List;

public class CustomerActionLogAdapter extends QuickAdapter<CustomerActionLog.ListBean> {
    public CustomerActionLogAdapter(@NonNull List<CustomerActionLog.ListBean> dataList) {
        super(R.layout.customer_action_log_item,dataList);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CustomerActionLog.ListBean entity) {
        helper.setText(R.id.action_log_name,getAgent(entity.getUser())+" "+CustomerLogUtil.getAction(entity.getType()));
        // Null or empty content falls back to the action label, so the content line repeats the
        // action shown in the heading.
        if (entity.getContent()==null||entity.getContent().equals("")){
            helper.setText(R.id.action_log_content,CustomerLogUtil.getAction(entity.getType()));
        }else {
            helper.setText(R.id.action_log_content, CustomerLogUtil.convertContent(entity.getContent()));
        }
        helper.setText(R.id.action_log_time, TimeUtil.getDateString(entity.getLastTime(),3));
    }

    private String getAgent(String agentId) {
        MAAgent agent = MobileAssitantCache.getInstance().getAgentById(agentId);
        // An agent not found in the cache gives an empty name, so the heading then starts with a
        // space.
        return agent != null ? agent.displayName : "";
    }
}
