/*
 * Supplies spinner rows showing each skill group's display name, using the platform's simple
 * dropdown item layout and reusing a recycled row when one is passed in.
 */
package com.moor.cc.options.ma.webchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.moor.cc.options.ma.webchat.model.MailQueue;

import java.util.ArrayList;

/**
 * Spinner rows of skill groups, by display name.
 */
public class WebChatQueueSpAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<MailQueue> queues;

    public WebChatQueueSpAdapter(Context context, ArrayList<MailQueue> queues) {
        this.context = context;
        this.queues = queues;
    }

    @Override
    public int getCount() {
        return queues.size();
    }

    @Override
    public Object getItem(int position) {
        return queues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the groups have no stable ids here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this platform layout is a TextView, which is why the view is cast
            // straight to TextView below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(queues.get(position).DisplayName);
        return convertView;
    }
}
