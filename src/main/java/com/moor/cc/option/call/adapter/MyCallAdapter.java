/*
 * Binds a list of call-log records to list rows, one row per record. getView inflates the row
 * layout once per new row, finds its child views, and keeps them in a ViewHolder stored as the
 * view's tag; recycled rows read the holder back from the tag. Each record then sets the row's
 * time, name, direction icon, customer-status label and colour, phone text, remark badge and agent
 * line. Every styling branch sets a value, so a recycled row never keeps the previous record's
 * icon or colours.
 */
package com.moor.cc.option.call.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.ma.customer.CustStatusUtils;
import com.moor.cc.options.mobileassistant.model.MACallLogData;

import java.util.List;

public class MyCallAdapter extends BaseAdapter {

    private Context context;
    private List<MACallLogData> maCallLogs;

    /**
     * Keeps the given list itself, not a copy. getCount and getView read it on every call, so
     * changes to it show after notifyDataSetChanged.
     */
    public MyCallAdapter(Context context, List<MACallLogData> maCallLogs) {
        this.context = context;
        this.maCallLogs = maCallLogs;
    }

    /**
     * Returns the same list the adapter renders, so callers can change rows in place.
     */
    public List<MACallLogData> getMaCallLogs() {
        return maCallLogs;
    }


    @Override
    public int getCount() {
        // Row count follows the list size, so the list must be non-null before the view asks for
        // rows.
        return maCallLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return maCallLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever rows are inserted or removed.
        return position;
    }

    /**
     * The holder for the row being bound. It is one field shared by all getView calls and is
     * reassigned at the start of each call before use.
     */
    ViewHolder viewHolder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         // A new row is inflated with no parent, each child is looked up once, and the holder is
         // attached as the tag. A recycled convertView skips the lookups.
         if (convertView == null) {
             viewHolder = new ViewHolder();
             convertView = LayoutInflater.from(context).inflate(R.layout.call_my_listview_item, null);
             viewHolder.tv_shortTime = (TextView) convertView.findViewById(R.id.call_my_item_tv_time);
             viewHolder.tv_customName = (TextView) convertView.findViewById(R.id.call_my_item_tv_name);
             viewHolder.call_my_item_tv_status = (TextView) convertView.findViewById(R.id.call_my_item_tv_status);
             viewHolder.call_my_item_tv_phone = (TextView) convertView.findViewById(R.id.call_my_item_tv_phone);
             viewHolder.call_my_item_tv_remark = (TextView) convertView.findViewById(R.id.call_my_item_tv_remark);
             viewHolder.call_my_lv_item_iv = (ImageView) convertView.findViewById(R.id.call_my_lv_item_iv);
             viewHolder.tv_thrid = (TextView) convertView.findViewById(R.id.call_my_item_tv_thrid);
             viewHolder.view2 = convertView.findViewById(R.id.call_my_item_view2);
             convertView.setTag(viewHolder);
         }else {
              viewHolder = (ViewHolder) convertView.getTag();
         }


        MACallLogData maCallLog = maCallLogs.get(position);
        Loger.aTag("aaa",maCallLog.toString());
        viewHolder.tv_shortTime.setText(NullUtil.checkNull(maCallLog.shortTime));
        viewHolder.tv_customName.setText(NullUtil.checkNull(maCallLog.customName));
        // The raw status key drives both the colour lookup and the label lookup in
        // CustStatusUtils.
        String statusStr = NullUtil.checkNull(maCallLog.CUSTOMER_STATUS);
        // Only "outbound" and "inbound" set an icon; any other dialType clears the icon of the
        // recycled row.
        if ("outbound".equals(maCallLog.dialType)){
            viewHolder.call_my_lv_item_iv.setImageResource(R.drawable.call_item_iv_outcall);
        }else if ("inbound".equals(maCallLog.dialType)){
            viewHolder.call_my_lv_item_iv.setImageResource(R.drawable.call_item_iv_incall);
        }else {
            viewHolder.call_my_lv_item_iv.setImageDrawable(null);
        }
        // Status colour comes from the status config when one exists; otherwise the default grey.
        if (CustStatusUtils.getInstance().hasStatusConfig()){
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the configured colour must be a valid colour string.
            viewHolder.call_my_item_tv_status.setTextColor(Color.parseColor(CustStatusUtils.getInstance().getStatusColor(statusStr)));
        }else {
            viewHolder.call_my_item_tv_status.setTextColor(Color.parseColor("#999999"));
        }
        // The label is looked up from the key even when no status config exists.
        viewHolder.call_my_item_tv_status.setText(CustStatusUtils.getInstance().getStatusStr(statusStr));
        // Number and city are joined with no separator between them.
        viewHolder.call_my_item_tv_phone.setText(NullUtil.checkNull(maCallLog.callNo) + NullUtil.checkNull(maCallLog.city1));

       // Sets the remark badge's text colour and background from the exact status string. "已接听"
       // gets the deal style, "IVR" or "排队放弃" the undeal style, and "振铃未接听" or "已留言" the robot
       // style. Any other value, including empty, gets the finish style.
       if ("已接听".equals(NullUtil.checkNull(maCallLog.status))){
           viewHolder.call_my_item_tv_remark.setTextColor(context.getResources().getColor(R.color.webchat_list_item_status_deal_tv));
           viewHolder.call_my_item_tv_remark.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.webchat_list_item_status_deal));
       }else if ("IVR".equals(NullUtil.checkNull(maCallLog.status)) || "排队放弃".equals(NullUtil.checkNull(maCallLog.status))){
           viewHolder.call_my_item_tv_remark.setTextColor(context.getResources().getColor(R.color.webchat_list_item_status_undeal_tv));
           viewHolder.call_my_item_tv_remark.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.webchat_list_item_status_undeal));
       }else if ("振铃未接听".equals(NullUtil.checkNull(maCallLog.status))||"已留言".equals(NullUtil.checkNull(maCallLog.status))){
           viewHolder.call_my_item_tv_remark.setTextColor(context.getResources().getColor(R.color.webchat_list_item_status_robot_tv));
           viewHolder.call_my_item_tv_remark.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.webchat_list_item_status_robot));
       }else {
           viewHolder.call_my_item_tv_remark.setTextColor(context.getResources().getColor(R.color.webchat_list_item_status_finish));
           viewHolder.call_my_item_tv_remark.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.webchat_list_item_status_finish));
       }


        // The badge shows the status string itself.
        viewHolder.call_my_item_tv_remark.setText(NullUtil.checkNull(maCallLog.status));
        // Red name for a ringing-unanswered call, black otherwise, so a recycled row does not keep
        // the red.
        if(NullUtil.checkNull(maCallLog.status).equals("振铃未接听"))
            viewHolder.tv_customName.setTextColor(ContextCompat.getColor(context,R.color.red_FF3B30));
        else
            viewHolder.tv_customName.setTextColor(ContextCompat.getColor(context,R.color.black));
        // Unlike the other fields, these two skip checkNull, and Java string concatenation renders
        // a null as the text "null".
        viewHolder.tv_thrid.setText(maCallLog.agent + " " + maCallLog.CALLED_NO);
        return convertView;
    }


    /**
     * Holds the child views of one row, found once when the row is inflated and kept in its tag.
     */
    static final  class ViewHolder {
        TextView tv_shortTime;
        TextView tv_customName;
        TextView call_my_item_tv_status;
        TextView call_my_item_tv_phone;
        TextView call_my_item_tv_remark;
        TextView tv_thrid;
        ImageView call_my_lv_item_iv;
        View view2;
    }

}
