/*
 * Adapter for a ListView of Contacts used when searching orders by creator. Each row shows the
 * contact's display name and extension joined by a space. Row views are inflated once and reused
 * through convertView.
 */
package com.moor.cc.options.ma.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.model.Contacts;

import java.util.List;

/**
 * Lists the agents to search orders by creator, as name and extension.
 */
public class ContactAdapte extends BaseAdapter {
    private Context context;
    /**
     * The list is held by reference, so changes to it show after notifyDataSetChanged.
     */
    private List<Contacts> contacts;

    public ContactAdapte(Context context, List<Contacts> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new view is only inflated when there is none to recycle. The text is reset every
            // time, so a reused row never keeps the old contact.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_search_text, parent, false);
        }
        Contacts contact = contacts.get(position);
        ((TextView) convertView.findViewById(R.id.business_search_item_tv)).setText(contact.displayName + " " + contact.exten);
        return convertView;
    }
}
