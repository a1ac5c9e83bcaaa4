/*
 * A BaseAdapter that feeds a spinner from a list of QueryData, showing each choice's name in a
 * platform dropdown row.
 */
package com.moor.cc.options.mobileassistant.cdr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.moor.cc.options.mobileassistant.model.QueryData;

import java.util.List;

/**
 * Spinner rows of query choices, by name.
 */
public class SPAdapter extends BaseAdapter {

    private final Context context;
    private final List<QueryData> datas;

    public SPAdapter(Context context, List<QueryData> datas) {
        this.context = context;
        // The list is kept as given, not copied, so changes to it show only after the spinner is
        // told to refresh.
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // There are no stable ids; the row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its text is replaced.
        if (convertView == null) {
            // BaseAdapter's default dropdown view calls getView, so this dropdown layout is used
            // both closed and open. The cast below relies on the layout's root being a text view.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(datas.get(position).getName());
        return convertView;
    }
}
