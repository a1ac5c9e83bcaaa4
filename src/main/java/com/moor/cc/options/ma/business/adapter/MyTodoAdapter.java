/*
 * Lists MABusiness orders in a ListView and lets the user claim one by tapping its claim view.
 * getView binds each row through a recycled ViewHolder. The claim tap sends userId as master and
 * the order's _id through HttpManager. HaveThisOrderResponseHandler then handles the reply. On
 * success, or when the server reports that someone else already claimed the order, the order is
 * removed from the shared list, the list redraws and a HaveOrderEvent goes out on RxBus. Other
 * replies only show a failure toast. The loading dialog is dismissed on both success and failure.
 */
package com.moor.cc.options.ma.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.moor.cc.R;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.mobileassistant.erp.event.HaveOrderEvent;
import com.moor.cc.options.mobileassistant.model.MABusiness;

import java.util.HashMap;
import java.util.List;

public class MyTodoAdapter extends BaseAdapter {
    private Context context;
    private List<MABusiness> maBusinesses;
    private String userId;
    /**
     * Created once per adapter and dismissed by every reply handler.
     */
    LoadingDialog loadingFragmentDialog;

    public MyTodoAdapter(Context context ,List<MABusiness> maBusinesses,String userId) {
        this.context = context;
        this.maBusinesses=maBusinesses;
        this.userId=userId;
        loadingFragmentDialog = new LoadingDialog();
    }


    public List<MABusiness> getMaBusinesses() {
        return maBusinesses;
    }

    @Override
    public int getCount() {
        return maBusinesses.size();
    }

    @Override
    public Object getItem(int position) {
        return maBusinesses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are inflated and looked up only for a new row; recycled rows take the holder
        // from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.erp_mytodo_list_item, null);
            viewHolder.tv_lq = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_lq);
            viewHolder.tv_customername = (TextView) convertView.findViewById(R.id.erp_todo_listview_item_tv_customer_name);
            viewHolder.tv_shorttime = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_shorttime);
            viewHolder.tv_flow = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_flow);
            viewHolder.tv_step = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_step);
            viewHolder.tv_createuser = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_createuser);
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
        // Only the creator is shown in this list, never master.
        viewHolder.tv_createuser.setText(NullUtil.checkNull(maBusiness.createUser));

        // priority must be non-null. "1" to "3" map to one to three exclamation marks, and any
        // other value hides the mark; visibility is reset in each branch for recycled rows.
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

        // A new listener is set on every bind, replacing the one from the row's earlier item, so a
        // tap claims the order shown now.
        viewHolder.tv_lq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request body: master is this adapter's userId, and _id names the order being
                // claimed.
                HashMap<String ,String> datas = new HashMap<String, String>();
                datas.put("master",userId);
                datas.put("_id",maBusiness._id);
                // The handler captures the order at tap time, so the reply removes that order
                // even if the list changes before it arrives.
                HttpManager.getInstance().haveThisOrder(userId,datas,new HaveThisOrderResponseHandler(position));

            }
        });
        return convertView;
    }

    static final class ViewHolder {
        TextView tv_customername;
        TextView tv_shorttime;
        TextView tv_flow;
        TextView tv_step;
        TextView tv_createuser;
        TextView tv_priority;
        TextView tv_lq;
    }
    /**
     * An inner class rather than a static one because it reads maBusinesses and context and calls
     * the adapter's notifyDataSetChanged.
     */
    class HaveThisOrderResponseHandler implements ResponseListener {

        private MABusiness business;
        public HaveThisOrderResponseHandler() {
        }
        public  HaveThisOrderResponseHandler(int postion){
           // position must still be a valid index into maBusinesses here, or get throws.
           this.business = maBusinesses.get(postion);
        }

        @Override
        public void onFailed() {
            loadingFragmentDialog.dismiss();
        }

        @Override
        public void onSuccess(String responseStr) {
            // The message is read up front so the already-claimed reply can be told apart from
            // other failures.
            String message = HttpParser.getMessage(responseStr);
            loadingFragmentDialog.dismiss();
            // Nothing is removed or announced once the list is empty.
            if(maBusinesses.size()>0){
                if(HttpParser.getSucceed(responseStr)){
                    // remove(Object) drops the first element equal to business, not an index, so
                    // shifts in the list since the tap do not change the target.
                    maBusinesses.remove(business);

                    notifyDataSetChanged();
                    // The event carries 1 after a successful claim; the toast reads "claimed
                    // successfully".
                    RxBus.getInstance().send(new HaveOrderEvent(1));
                    Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT).show();
                }else if("此业务已被其他人领取。".equals(message)){
                    maBusinesses.remove(business);
                    notifyDataSetChanged();
                    // The event carries 0 here, and the toast says another person already took the
                    // order.
                    RxBus.getInstance().send(new HaveOrderEvent(0));
                    Toast.makeText(context, "此业务已被其他人领取", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "领取失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
