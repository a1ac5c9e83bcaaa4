/*
 * Binds each CallLogModel in the caller's list to a call_log_item row, inflating a row only when
 * there is none to reuse. The date is shown as local time in minute precision.
 */
package com.moor.cc.option.call.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.options.dial.model.CallLogModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the phone's call log in the dialler: name, number with the call type, and the time.
 */
public class CallLogAdapter extends BaseAdapter {

    private final Context context;
    private final List<CallLogModel> callLogs;
    /**
     * One formatter per adapter, used for every row; its pattern gives e.g. year-month-day
     * hour:minute.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public CallLogAdapter(Context context, List<CallLogModel> callLogs) {
        this.context = context;
        this.callLogs = callLogs;
    }

    @Override
    public int getCount() {
        // The count is read live from the caller's list, so changes show after
        // notifyDataSetChanged.
        return callLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return callLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is filled again; all three texts are overwritten, so nothing stale
        // remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.call_log_item, parent, false);
        }
        // getDate is taken as milliseconds since the epoch, as new Date(long) expects.
        CallLogModel log = callLogs.get(position);
        ((TextView) convertView.findViewById(R.id.call_log_item_tv_name)).setText(log.getDisplayName());
        ((TextView) convertView.findViewById(R.id.call_log_item_tv_number)).setText(log.getNumber() + " " + log.getType());
        ((TextView) convertView.findViewById(R.id.call_log_item_tv_date)).setText(format.format(new Date(log.getDate())));
        return convertView;
    }
}
