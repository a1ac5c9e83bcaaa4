/*
 * Binds the caller's MACustomer list to customer_list_item rows. The list is not copied, so the
 * caller changes it and calls notifyDataSetChanged. Status codes are turned into names through
 * CustStatusUtils, whose cache is refreshed when the adapter is built.
 */
package com.moor.cc.option.customer.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.options.ma.customer.CustStatusUtils;
import com.moor.cc.options.mobileassistant.model.MACustomer;

import java.util.List;

/**
 * Customer list rows: name, status and the open contact plan, if any. The list is the caller's
 * and is changed in place by it.
 */
public class CustomerMyAdapter extends BaseAdapter {
    private final Context context;
    private final List<MACustomer> customers;

    public CustomerMyAdapter(Context context, List<MACustomer> customers) {
        this.context = context;
        this.customers = customers;
        // Called once per adapter, before any row is drawn.
        CustStatusUtils.getInstance().refreshCache();
    }

    public List<MACustomer> getMACustomers() {
        // Returns the list the adapter draws, not a copy.
        return customers;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never called for it.
        return customers == null ? 0 : customers.size();
    }

    @Override
    public MACustomer getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.customer_list_item, parent, false);
        }
        MACustomer customer = getItem(position);
        ((TextView) convertView.findViewById(R.id.customer_item_name)).setText(customer.name);
        ((TextView) convertView.findViewById(R.id.customer_item_status))
                .setText(customer.status == null ? "" : CustStatusUtils.getInstance().getStatusStr(customer.status));
        TextView plan = (TextView) convertView.findViewById(R.id.customer_item_plan);
        // A plan counts only when actionId is neither null nor empty. Its text is notifyTime, a
        // space, then action.
        if (customer.actionId != null && !"".equals(customer.actionId)) {
            plan.setText(customer.notifyTime + " " + customer.action);
            plan.setVisibility(View.VISIBLE);
        } else {
            // GONE also hides a plan left in a recycled row by an earlier customer.
            plan.setVisibility(View.GONE);
        }
        return convertView;
    }
}
