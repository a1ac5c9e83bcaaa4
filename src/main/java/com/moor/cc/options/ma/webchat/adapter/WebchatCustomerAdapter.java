/*
 * Lists customers by name and phone and shows a tick on those whose isSelected flag is set. The
 * adapter only reads the flag, so whoever changes it must refresh the list.
 */
package com.moor.cc.options.ma.webchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.options.ma.webchat.model.WebChatCustomer;

import java.util.List;

/**
 * Customers found for binding to a chat; the selected one shows a tick.
 */
public class WebchatCustomerAdapter extends BaseAdapter {

    private final Context context;
    private final List<WebChatCustomer> customers;

    public WebchatCustomerAdapter(Context context, List<WebChatCustomer> customers) {
        this.context = context;
        this.customers = customers;
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    @Override
    public Object getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is cached, so views are looked up on every bind; a recycled row is reused as
        // it is and fully rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_webchat_customer, parent, false);
        }
        WebChatCustomer customer = customers.get(position);
        ((TextView) convertView.findViewById(R.id.webchat_customer_item_name)).setText(customer.custName);
        ((TextView) convertView.findViewById(R.id.webchat_customer_item_phone)).setText(customer.custPhone);
        ((ImageView) convertView.findViewById(R.id.webchat_customer_item_selected))
                .setVisibility(customer.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
