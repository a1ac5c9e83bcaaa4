/*
 * Adapter for a ListView of QueryData business flows used when searching orders. It shows each
 * item's getName() in the same one-line row layout as the contact picker. Row views are reused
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
import com.moor.cc.options.mobileassistant.model.QueryData;

import java.util.List;

/**
 * Lists the business flows to search orders by, one name per row.
 */
public class ErpTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller owns this list, and changes to it show after notifyDataSetChanged.
     */
    private List<QueryData> datas;

    public ErpTypeAdapter(Context context, List<QueryData> datas) {
        this.context = context;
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
        // The position serves as the id, so ids are only valid for the current order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This inflates only when no row view is offered for reuse. The text is always
            // overwritten.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_search_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.business_search_item_tv)).setText(datas.get(position).getName());
        return convertView;
    }
}
