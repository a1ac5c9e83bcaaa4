/*
 * Binds a list of MABusiness records to list rows and lets the user claim a record from its row.
 * getView inflates a row or reuses one, keeps its views in a ViewHolder tag, fills the texts, and
 * shows either a colored letter badge or an image icon, depending on whether CustStatusUtils holds
 * a status config. Tapping a row's claim text shows the shared LoadingDialog and sends a request
 * through HttpManager. HaveThisOrderResponseHandler then dismisses the dialog, may remove the row
 * from the same list the adapter displays, refreshes the list and may post a HaveOrderEvent on
 * RxBus.
 */
package com.moor.cc.options.ma.business.adapter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.moor.cc.R;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.views.CircleTextView;
import com.moor.cc.options.ma.customer.CustStatusUtils;
import com.moor.cc.options.mobileassistant.erp.event.HaveOrderEvent;
import com.moor.cc.options.mobileassistant.model.MABusiness;

import java.util.HashMap;
import java.util.List;

public class TodoAdapter extends BaseAdapter {
    private List<MABusiness> maBusinesses;
    private Fragment context;
    private String userId;
    /**
     * One dialog instance serves every row: each claim click shows it, and both callbacks of
     * HaveThisOrderResponseHandler dismiss it.
     */
    LoadingDialog loadingFragmentDialog;

    /**
     * The list is kept by reference, so rows removed after a claim are reflected in
     * getMaBusinesses, getCount and getItem.
     */
    public TodoAdapter(Fragment context, List<MABusiness> maBusinesses, String userId) {
        this.context = context;
        this.maBusinesses = maBusinesses;
        this.userId = userId;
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
        // Row ids are just positions, so they shift when a claimed row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TodoAdapter.ViewHolder viewHolder;
        // Only a fresh row is inflated and searched with findViewById; a recycled row gets its
        // holder back from the tag set here.
        if (convertView == null) {
            viewHolder = new TodoAdapter.ViewHolder();
            convertView =
                LayoutInflater.from(context.getActivity()).inflate(R.layout.erp_todo_list_item, null);
            viewHolder.tv_lq = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_lq);
            viewHolder.tv_customername =
                (TextView) convertView.findViewById(R.id.erp_todo_listview_item_tv_customer_name);
            viewHolder.tv_shorttime =
                (TextView) convertView.findViewById(R.id.erp_todo_item_tv_shorttime);
            viewHolder.tv_flow = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_flow);
            viewHolder.tv_step = (TextView) convertView.findViewById(R.id.erp_todo_item_tv_step);
            viewHolder.tv_createuser =
                (TextView) convertView.findViewById(R.id.erp_todo_item_tv_createuser);
            viewHolder.erp_todo_listview_item_iv_icon =
                (ImageView) convertView.findViewById(R.id.erp_todo_listview_item_iv_icon);
            viewHolder.erp_todo_listview_item_iv_follow =
                (ImageView) convertView.findViewById(R.id.erp_todo_listview_item_iv_follow);
            viewHolder.erp_listview_item_tv_icon =
                (CircleTextView) convertView.findViewById(R.id.erp_listview_item_tv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TodoAdapter.ViewHolder) convertView.getTag();
        }
        final MABusiness maBusiness = maBusinesses.get(position);
        viewHolder.tv_customername.setText(NullUtil.checkNull(maBusiness.name));
        viewHolder.tv_shorttime.setText(NullUtil.checkNull(maBusiness.lastUpdateTime));
        viewHolder.tv_flow.setText(NullUtil.checkNull(maBusiness.flow));
        viewHolder.tv_step.setText(NullUtil.checkNull(maBusiness.step));
        viewHolder.tv_createuser.setText(NullUtil.checkNull(maBusiness.createUser));
        // The listener is replaced on every bind so it captures this row's record and position;
        // the request sends the user id as master along with the record's _id.
        viewHolder.tv_lq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingFragmentDialog.show(context.getActivity().getSupportFragmentManager(), "");
                HashMap<String, String> datas = new HashMap<>();
                datas.put("master", userId);
                datas.put("_id", maBusiness._id);
                HttpManager.getInstance().haveThisOrder(userId,
                    datas, new TodoAdapter. HaveThisOrderResponseHandler(position));
            }
        });
        String statusStr = NullUtil.checkNull(maBusiness.cust_status);
        // With a status config the letter badge is shown and colored; without one the image icon
        // is shown instead, so exactly one of the two is visible per row.
        if (CustStatusUtils.getInstance().hasStatusConfig()) {
            viewHolder.erp_listview_item_tv_icon.setVisibility(View.VISIBLE);
            viewHolder.erp_todo_listview_item_iv_icon.setVisibility(View.GONE);
            viewHolder.erp_listview_item_tv_icon.setColor(CustStatusUtils.getInstance().getStatusColor(statusStr));
            try {
                // The badge shows the first character of the status text, except that a text of
                // two dashes is shown whole; an empty text makes substring throw, and the catch
                // leaves the badge text as it was.
                String s = CustStatusUtils.getInstance().getStatusStr(statusStr);
               if("--".equals(s)){
                   viewHolder.erp_listview_item_tv_icon.setText(s);
               } else {
                   viewHolder.erp_listview_item_tv_icon.setText(s.substring(0, 1));
               }
            } catch (Exception e) {
            }
        } else {
            viewHolder.erp_listview_item_tv_icon.setVisibility(View.GONE);
            viewHolder.erp_todo_listview_item_iv_icon.setVisibility(View.VISIBLE);
            try {
                // The text from index 6 onward must parse as an int: 0 to 9 picks
                // customer_icon_status plus that digit (3 gives customer_icon_status3), any other
                // number falls back to customer_icon_status4, and a short or non-numeric string
                // throws and leaves the image unchanged.
                int s = Integer.parseInt(statusStr.substring(6));
                if (s >= 0 && s <= 9) {
                    int imgResId = context.getResources().getIdentifier("customer_icon_status" + s, "drawable",
                            context.getContext().getPackageName());
                    viewHolder.erp_todo_listview_item_iv_icon.setImageResource(imgResId);
                } else {
                    viewHolder.erp_todo_listview_item_iv_icon.setImageResource(context.getResources().getIdentifier("customer_icon_status4", "drawable",
                            context.getContext().getPackageName()));
                }
            } catch (Exception e) {
            }
        }
        // Visibility is set both ways because a recycled row may still show the follow icon from
        // an earlier record.
        if (maBusiness.activeFollow) {
            viewHolder.erp_todo_listview_item_iv_follow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.erp_todo_listview_item_iv_follow.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Remembers the position of the clicked row so the matching record can be removed when the
     * server answers.
     */
    class HaveThisOrderResponseHandler implements ResponseListener {

        private int position;

        /**
         * The no-argument form leaves position at 0, the first row.
         */
        public HaveThisOrderResponseHandler() {}

        public HaveThisOrderResponseHandler(int postion) {
            this.position = postion;
        }

        @Override
        public void onFailed() {
            loadingFragmentDialog.dismiss();
        }

        @Override
        public void onSuccess(String responseStr) {
            String msg = HttpParser.getMessage(responseStr);
            loadingFragmentDialog.dismiss();
            // Both removing branches need a non-empty list; success sends HaveOrderEvent(1), while
            // a reply whose message equals the fixed text checked below also drops the row but
            // sends HaveOrderEvent(0).
            if (maBusinesses.size()>0){
                if (HttpParser.getSucceed(responseStr)){
                    maBusinesses.remove(position);
                    notifyDataSetChanged();
                    RxBus.getInstance().send(new HaveOrderEvent(1));
                    Toast.makeText(context.getActivity(),  "领取成功", Toast.LENGTH_SHORT).show();
                }else if ("此业务已被其他人领取。".equals(msg)){
                    maBusinesses.remove(position);
                    notifyDataSetChanged();
                    RxBus.getInstance().send(new HaveOrderEvent(0));
                    Toast.makeText(context.getActivity(),  "此业务已被其他人领取", Toast.LENGTH_SHORT).show();
                }else {
                    // Any other reply keeps the row and only shows a toast.
                    Toast.makeText(context.getActivity(),  "领取失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Holds a row's views so a reused row skips the findViewById lookups.
     */
    static final class ViewHolder {
        TextView tv_lq;
        TextView tv_customername;
        TextView tv_shorttime;
        TextView tv_flow;
        TextView tv_step;
        TextView tv_createuser;
        ImageView erp_todo_listview_item_iv_icon;
        ImageView erp_todo_listview_item_iv_follow;
        CircleTextView erp_listview_item_tv_icon;
    }

}
