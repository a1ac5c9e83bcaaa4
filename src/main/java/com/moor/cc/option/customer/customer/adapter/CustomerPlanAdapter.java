/*
 * Fills one row of the customer_plan_list_item layout per CustomerContactPlan.ListBean entry by
 * writing the entry's name, action and notify time into three text views.
 */
package com.moor.cc.option.customer.customer.adapter;

import android.support.annotation.NonNull;

import com.moor.cc.R;
import com.moor.cc.common.base.adapter.BaseAdapterHelper;
import com.moor.cc.common.base.adapter.QuickAdapter;
import com.moor.cc.option.customer.plan.bean.CustomerContactPlan;

import java.util.List;

public class CustomerPlanAdapter extends QuickAdapter<CustomerContactPlan.ListBean> {

    public CustomerPlanAdapter(@NonNull List<CustomerContactPlan.ListBean> dataList) {
        super(R.layout.customer_plan_list_item, dataList);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CustomerContactPlan.ListBean entity) {
        // setText returns the helper, so all three views are filled in one chain, and the action
        // text goes into the description view.
        helper.setText(R.id.customer_plan_item_name, entity.getName()).setText(R.id.customer_plan_item_des, entity.getAction())
                .setText(R.id.customer_plan_item_time, entity.getNotifyTime());
    }


}
