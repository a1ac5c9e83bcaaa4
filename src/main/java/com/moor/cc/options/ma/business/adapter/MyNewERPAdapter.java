/*
 * Feeds a ListView with one row per MABusiness from a list held by reference, reusing row views
 * through a tagged ViewHolder. getView fills in name, creation time, flow and step, then shows
 * either the current handler or the creator, followed by a priority mark. The claim view in the
 * shared row layout is always hidden here.
 */
package com.moor.cc.options.ma.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.mobileassistant.model.MABusiness;

import java.util.List;

public class MyNewERPAdapter extends BaseAdapter {
    private Context context;
    private List<MABusiness> maBusinesses;
    private String userId;

    public MyNewERPAdapter(Context context ,List<MABusiness> maBusinesses,String userId) {
        this.context = context;
        this.maBusinesses=maBusinesses;
        this.userId=userId;
    }


    public List<MABusiness> getMaBusinesses() {
        return maBusinesses;
    }

    @Override
    public int getCount() {
        // Read straight from the shared list, so the caller must call notifyDataSetChanged after
        // changing it.
        return maBusinesses.size();
    }

    @Override
    public Object getItem(int position) {
        return maBusinesses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are inflated and looked up only for a new row; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.erp_mytodo_list_item, null);
            viewHolder.tv_lq = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_lq);
            viewHolder.tv_customername = (TextView) convertView.findViewById(R.id.erp_todo_listview_item_tv_customer_name);
            viewHolder.tv_shorttime = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_shorttime);
            viewHolder.tv_flow = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_flow);
            viewHolder.tv_step = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_step);
            viewHolder.tv_createuser = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_createuser);
            viewHolder.tv_create = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_create);
            viewHolder.tv_priority = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_priority);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MABusiness maBusiness = maBusinesses.get(position);

        viewHolder.tv_customername.setText(NullUtil.checkNull(maBusiness.name));
        viewHolder.tv_shorttime.setText(NullUtil.checkNull(maBusiness.createTime));
        viewHolder.tv_flow.setText(NullUtil.checkNull(maBusiness.flow));
        viewHolder.tv_step.setText(NullUtil.checkNull(maBusiness.step));
        // When master is non-null and not empty, the label reads "current handler:" and shows
        // master; otherwise it reads "creator:" and shows createUser.
        if(maBusiness.master!=null&&!maBusiness.master.equals("")){
            viewHolder.tv_create.setText("当前处理人：");
            viewHolder.tv_createuser.setText(NullUtil.checkNull(maBusiness.master));
        }else{
            viewHolder.tv_create.setText("创建人：");
            viewHolder.tv_createuser.setText(NullUtil.checkNull(maBusiness.createUser));
        }
        // Hidden on every bind, so a recycled row never shows the claim view.
        viewHolder.tv_lq.setVisibility(View.GONE);

        // priority is compared with equals, so it must be non-null. "1", "2" and "3" give one, two
        // and three exclamation marks; any other value hides the mark. Every branch sets
        // visibility because the view may come from a row with a different priority.
        if (maBusiness.priority.equals("1")) {
            viewHolder.tv_priority.setVisibility(View.VISIBLE);
            viewHolder.tv_priority.setText("!");
        } else if (maBusiness.priority.equals("2")){
            viewHolder.tv_priority.setVisibility(View.VISIBLE);
            viewHolder.tv_priority.setText("!!");
        }else if (maBusiness.priority.equals("3")){
            viewHolder.tv_priority.setVisibility(View.VISIBLE);
            viewHolder.tv_priority.setText("!!!");
        }else {
            viewHolder.tv_priority.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    static final class ViewHolder {
        TextView tv_customername;
        TextView tv_shorttime;
        TextView tv_flow;
        TextView tv_step;
        TextView tv_createuser;
        TextView tv_priority;
        TextView tv_lq;
        TextView tv_create;
    }
}
