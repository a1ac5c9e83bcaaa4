/*
 * Shows a list of DeptAndAgent items as RecyclerView rows of two kinds: section headers and
 * department-or-agent entries. getItemViewType picks the kind from the item's type string, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder fills the row, switching the
 * department icon, agent avatar and enter arrow on or off depending on whether the type is "dept"
 * or "agent". The list is held by reference, so its owner changes it in place and calls
 * notifyDataSetChanged. Taps on a row go through DeptHolder to the single registered
 * OnDeptAgentClickListener, together with the row's adapter position.
 */
package com.moor.cc.options.ma.dept.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.utils.GlideUtils;
import com.moor.cc.common.views.roundimage.RoundImageView;
import com.moor.cc.options.ma.dept.model.DeptAndAgent;

import java.util.List;

public class DeptRootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DeptAndAgent> mDeptAndAgents;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * View type for department and agent rows, inflated from departroot_list_item.
     */
    private static final int TYPE_LIST = 0;
    /**
     * View type for header rows, inflated from departroot_list_divider.
     */
    private static final int TYPE_DIVIDER = 1;
    public DeptRootAdapter(Context context,List<DeptAndAgent> deptAndAgents){
        this.mContext = context;
        this.mDeptAndAgents = deptAndAgents;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two above.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_DIVIDER){
            holder = new DividerHolder(mInflater.inflate(R.layout.departroot_list_divider,parent,false));
        }else if (viewType == TYPE_LIST){
            holder = new DeptHolder(mInflater.inflate(R.layout.departroot_list_item,parent,false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DividerHolder){
            DividerHolder dividerHolder = (DividerHolder)holder;
            DeptAndAgent deptAndAgent = mDeptAndAgents.get(position);
            // "divider_dept" gets the department heading and "divider_agent" the member heading.
            // Any other type leaves the text the reused view already had.
            if (deptAndAgent.getType().equals("divider_dept")){
                dividerHolder.dividerName.setText("所属部门");
            }else if (deptAndAgent.getType().equals("divider_agent")){
                dividerHolder.dividerName.setText("成员");
            }

        }else if (holder instanceof DeptHolder){
            DeptHolder deptHolder = (DeptHolder)holder;
            DeptAndAgent deptAndAgent = mDeptAndAgents.get(position);
            if (deptAndAgent != null){
                // A department row shows the enter arrow and the department icon and hides the
                // avatar; an agent row does the reverse. Every bind sets all three, so a reused
                // holder never keeps the other kind's look.
                if (deptAndAgent.getType().equals("dept")){
                    deptHolder.departroot_iv_enter.setVisibility(View.VISIBLE);
                    deptHolder.icon_agent.setVisibility(View.INVISIBLE);
                    deptHolder.icon_dept.setVisibility(View.VISIBLE);
                    deptHolder.name.setText(deptAndAgent.getDept().name);
                }else if (deptAndAgent.getType().equals("agent")){
                    deptHolder.departroot_iv_enter.setVisibility(View.INVISIBLE);
                    deptHolder.icon_dept.setVisibility(View.INVISIBLE);
                    deptHolder.icon_agent.setVisibility(View.VISIBLE);
                    deptHolder.name.setText(deptAndAgent.getAgent().displayName);
                    // The avatar is loaded only when im_icon is neither null nor empty, with size
                    // parameters appended to the URL.
                    if(deptAndAgent.getAgent().im_icon != null && !deptAndAgent.getAgent().im_icon.equals("")){
                        GlideUtils.displayNet(deptHolder.icon_agent,deptAndAgent.getAgent().im_icon + "?imageView2/0/w/100/h/100");
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return mDeptAndAgents == null ? 0 : mDeptAndAgents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is given the list-row type.
        if (mDeptAndAgents.get(position) != null && (mDeptAndAgents.get(position).getType() == "divider_dept" ||
                mDeptAndAgents.get(position).getType() == "divider_agent")) {
            return TYPE_DIVIDER;
        } else {
            return TYPE_LIST;
        }
    }

    class DividerHolder extends RecyclerView.ViewHolder{
        TextView dividerName;
        public DividerHolder(View itemView) {
            super(itemView);
            dividerName = (TextView)itemView.findViewById(R.id.divider_name);
        }
    }
    class DeptHolder extends RecyclerView.ViewHolder{
        RoundImageView icon_agent;
        ImageView icon_dept;
        TextView name;
        RelativeLayout departrootRl;
        ImageView departroot_iv_enter;
        public DeptHolder(View itemView) {
            super(itemView);
            icon_agent = (RoundImageView) itemView.findViewById(R.id.departroot_iv_icon_agent);
            icon_dept = (ImageView) itemView.findViewById(R.id.departroot_iv_icon_dept);
            name = (TextView) itemView.findViewById(R.id.departroot_item_tv_name);
            departroot_iv_enter = (ImageView)itemView.findViewById(R.id.departroot_iv_enter);
            departrootRl = (RelativeLayout)itemView.findViewById(R.id.departroot_rl);
            // The click handler reads mListener when the tap happens, so a listener set after the
            // holders were created still receives clicks.
            departrootRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Only one listener is kept; setting another replaces the previous one.
     */
    private OnDeptAgentClickListener mListener;
    public void setOnDeptAgentClickListener(OnDeptAgentClickListener listener){
        mListener = listener;
    }
    public interface OnDeptAgentClickListener{
        void onClick(int position);
    }
}
