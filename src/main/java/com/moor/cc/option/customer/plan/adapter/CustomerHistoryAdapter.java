/*
 * Binds prepared CustomerHistory rows to the contact history list item, showing the action, status
 * tag, date, time and agent; all text and styling arrive precomputed on each row.
 */
package com.moor.cc.option.customer.plan.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.moor.cc.R;
import com.moor.cc.common.base.adapter.BaseAdapterHelper;
import com.moor.cc.common.base.adapter.QuickAdapter;
import com.moor.cc.options.mobileassistant.customer.model.CustomerHistory;

import java.util.List;

public class CustomerHistoryAdapter extends QuickAdapter<CustomerHistory> {
    public CustomerHistoryAdapter(@NonNull List<CustomerHistory> dataList) {
        super(R.layout.customer_list_item_contact_history, dataList);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CustomerHistory entity)
    {

        // A row without status text hides the tag. Otherwise the tag is made visible again, which
        // a recycled row needs, and gets the row's background and text color.
        if(TextUtils.isEmpty(entity.status))
        {
            helper.getView(R.id.customer_list_item_history_tag).setVisibility(View.GONE);
        }
        else
        {
            helper.getView(R.id.customer_list_item_history_tag).setVisibility(View.VISIBLE);
            helper.setBackgroundRes(R.id.customer_list_item_history_tag,entity.statusBackgound).setTextColorRes(R.id.customer_list_item_history_tag,entity.statusTextColor);
        }

        // The status text is set even when the tag is hidden.
        helper.setText(R.id.customer_list_item_history_type, entity.action)
                .setText(R.id.customer_list_item_history_tag, entity.status)
                .setText(R.id.customer_list_item_history_date, entity.date)
                .setText(R.id.customer_list_item_history_time, entity.time)
        		.setText(R.id.customer_list_item_history_name, entity.agent);
    }
}
