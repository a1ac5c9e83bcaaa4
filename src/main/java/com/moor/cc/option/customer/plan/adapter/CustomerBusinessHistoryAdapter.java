/*
 * Binds customer business history entries to list rows, showing the number, the handling agent, a
 * shortened creation time, and the flow and step names. Flow, step and agent are resolved from the
 * shared MobileAssitantCache using the ids carried by each entry.
 */
package com.moor.cc.option.customer.plan.adapter;

import android.support.annotation.NonNull;

import com.moor.cc.R;
import com.moor.cc.common.base.adapter.BaseAdapterHelper;
import com.moor.cc.common.base.adapter.QuickAdapter;
import com.moor.cc.option.customer.plan.bean.CustomerBusinessHistory;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MABusinessFlow;
import com.moor.cc.options.mobileassistant.model.MABusinessStep;

import java.util.List;

public class CustomerBusinessHistoryAdapter extends QuickAdapter<CustomerBusinessHistory.DataBean.ListBean> {
    public CustomerBusinessHistoryAdapter(@NonNull List<CustomerBusinessHistory.DataBean.ListBean> dataList) {
        super(R.layout.customer_business_history_item, dataList);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CustomerBusinessHistory.DataBean.ListBean entity) {
        // The business type selects the flow and the status selects the step; either lookup may
        // return null.
        MABusinessFlow flow = MobileAssitantCache.getInstance().getBusinessFlow(entity.getBusinessType());
        MABusinessStep step = MobileAssitantCache.getInstance().getBusinessStep(entity.getStatus());
        // Dropping the last three characters trims the seconds, so yyyy-MM-dd HH:mm:ss becomes
        // yyyy-MM-dd HH:mm; createTime must therefore be non-null.
        helper.setText(R.id.business_history_item_num_tv, "工单编号：" + entity.getNumber())
                .setText(R.id.business_history_item_agent_tv, getAgent(entity.getAgent()))
                .setText(R.id.business_history_item_time_tv, entity.getCreateTime().substring(0, entity.getCreateTime().length() - 3));
        // The flow and step names are cleared when not found, so on a recycled row these two views
        // do not keep whatever the previous item put there.
        if (flow != null && flow.name != null) {
            helper.setText(R.id.business_history_item_name_tv, flow.name);
        } else {
            helper.setText(R.id.business_history_item_name_tv, "");
        }
        if (step != null && step.name != null) {
            helper.setText(R.id.business_history_item_step_tv, step.name);
        } else {
            helper.setText(R.id.business_history_item_step_tv, "");
        }
    }

    private String getAgent(String agentId) {
        MAAgent agent = MobileAssitantCache.getInstance().getAgentById(agentId);
        // An agent found in the cache shows as its display name followed by its extension in
        // brackets; an unknown id gives an empty string.
        return agent != null ? agent.displayName + "[" + agent.exten + "]" : "";
    }
}
