/*
 * ListView adapter for BusinessTypeBean work-order flows. It shows each bean's name in the
 * report_business_item layout. getItem returns the bean itself, so click handlers get the chosen
 * flow without a cast.
 */
package com.moor.cc.options.ma.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.options.ma.report.model.BusinessTypeBean;

import java.util.List;

/** The work-order flows of the flow picker, one name per row. */
public class ReportBusinessAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This list is shared with the caller and read at each getView.
     */
    private final List<BusinessTypeBean> list;

    public ReportBusinessAdapter(Context context, List<BusinessTypeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BusinessTypeBean getItem(int position) {
        // This narrows the return type from Object, which the override allows.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This inflates only when no view is offered for reuse, and the name is set on every
            // call.
            convertView = LayoutInflater.from(context).inflate(R.layout.report_business_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.report_business_item_name)).setText(list.get(position).name);
        return convertView;
    }
}
