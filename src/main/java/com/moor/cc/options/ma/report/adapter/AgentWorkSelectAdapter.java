/*
 * Drives a RecyclerView that mixes department rows, agent rows and two kinds of section header
 * from one DeptAndAgent list, told apart by the entry's type string. getItemViewType maps
 * "divider_dept" and "divider_agent" to the header layout and everything else to the row layout.
 * onBindViewHolder shows a department with an enter arrow and no checkbox. It shows an agent with
 * a checkbox, checked if the agent's _id is in selectedDatas. Checkbox changes post SelectedAdd or
 * SelectReduce on RxBus rather than editing selectedDatas. Taps on a row's area go by adapter
 * position to the listener set through setOnDeptAgentClickListener.
 */
package com.moor.cc.options.ma.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.event.SelectReduce;
import com.moor.cc.common.event.SelectedAdd;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.options.ma.dept.model.DeptAndAgent;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.List;

public class AgentWorkSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type ids returned by getItemViewType and read back in onCreateViewHolder.
     */
    private static final int TYPE_LIST = 0;
    private static final int TYPE_DIVIDER = 1;
    private Context mContext;
    private List<DeptAndAgent> mDeptAndAgents;
    private LayoutInflater mInflater;
    private OnDeptAgentClickListener mListener;
    private List<MAAgent> selectedDatas;
    public AgentWorkSelectAdapter(Context context, List<DeptAndAgent> deptAndAgents, List<MAAgent> Datas) {
        this.mContext = context;
        this.mDeptAndAgents = deptAndAgents;
        this.selectedDatas=Datas;
        mInflater=LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only the two constants, so one of the branches below always
        // runs.
        RecyclerView.ViewHolder holder=null;
        if (viewType==TYPE_DIVIDER){
            holder=new DividerHolder(mInflater.inflate(R.layout.departroot_list_divider,parent,false));
        }else if (viewType==TYPE_LIST){
            holder=new DeptHolder(mInflater.inflate(R.layout.depart_agent_select_list_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders are kept out of the recycle pool, so a checkbox listener bound for one position
        // is not carried to another; each shown row is inflated anew.
        holder.setIsRecyclable(false);
        if (holder instanceof DividerHolder){
            DividerHolder dividerHolder= (DividerHolder) holder;
            DeptAndAgent deptAndAgent=mDeptAndAgents.get(position);
            // Header text: "所属部门" heads the department section and "成员" heads the member section.
            if (deptAndAgent.getType().equals("divider_dept")){
                dividerHolder.dividerName.setText("所属部门");
            }else if (deptAndAgent.getType().equals("divider_agent")){
                dividerHolder.dividerName.setText("成员");
            }

        }else if (holder instanceof DeptHolder){
            DeptHolder deptHolder= (DeptHolder) holder;
            DeptAndAgent deptAndAgent=mDeptAndAgents.get(position);
            // getItemViewType sends null entries to TYPE_LIST, so they reach this branch and are
            // left showing the layout's defaults.
            if (deptAndAgent!=null){
                // A department row hides its checkbox, so the only action on it is the row tap
                // forwarded to mListener.
                if (deptAndAgent.getType().equals("dept")){
                    //dept
                    deptHolder.departroot_iv_enter.setVisibility(View.VISIBLE);
                    deptHolder.name.setText(deptAndAgent.getDept().name);
                    deptHolder.mBox.setVisibility(View.GONE);
                }else if (deptAndAgent.getType().equals("agent")){
                    //agent
                    deptHolder.departroot_iv_enter.setVisibility(View.INVISIBLE);
                    deptHolder.name.setText(deptAndAgent.getAgent().displayName);
                    deptHolder.mBox.setVisibility(View.VISIBLE);
                    boolean isSelected=false;
                    // The scan continues past a match and the setChecked after the loop decides
                    // the state. For example, if the 2nd of 3 selected ids matches, isSelected
                    // ends true and the box is checked.
                    for (int i=0;i<selectedDatas.size();i++){
                        if (selectedDatas.get(i)._id.equals(mDeptAndAgents.get(position).getAgent()._id)){
                            isSelected=true;
                            deptHolder.mBox.setChecked(true);
                        }
                    }
                    // On a holder's first binding no listener is attached yet, so restoring the
                    // state posts no event.
                    deptHolder.mBox.setChecked(isSelected);
                    // The listener looks the agent up by the bound position when it fires. It
                    // reports whatever agent is at that index in mDeptAndAgents at that moment.
                    deptHolder.mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b){
                                RxBus.getInstance().send(new SelectedAdd(mDeptAndAgents.get(position).getAgent()));
                            }else {
                                RxBus.getInstance().send(new SelectReduce((mDeptAndAgents.get(position).getAgent())));
                            }
                        }
                    });
                }


            }


        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDeptAndAgents == null ? 0 : mDeptAndAgents.size();
    }
    @Override
    public int getItemViewType(int position) {
        // An entry is a header only if it is non-null and its type is one of the two divider
        // strings. Null entries and all other types use the row layout.
        if (mDeptAndAgents.get(position)!=null&&("divider_dept".equals(mDeptAndAgents.get(position).getType())|| "divider_agent".equals(mDeptAndAgents.get(position).getType()))){
            return TYPE_DIVIDER;
        }
        return TYPE_LIST;
    }
    class DeptHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView departroot_iv_enter;
        RelativeLayout departrootRl;
        CheckBox mBox;
        public DeptHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.departroot_item_tv_name);
            departroot_iv_enter = (ImageView) itemView.findViewById(R.id.departroot_iv_enter);
            departrootRl = (RelativeLayout) itemView.findViewById(R.id.departroot_rl);
            mBox=(CheckBox) itemView.findViewById(R.id.departroot_item_box);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed or before layout, and it is passed on unchanged.
            departrootRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    class DividerHolder extends RecyclerView.ViewHolder {
        TextView dividerName;
        public DividerHolder(View itemView) {
            super(itemView);
            dividerName = (TextView) itemView.findViewById(R.id.divider_name);
        }
    }
    /**
     * Receives the adapter position of a tapped department or agent row; it is up to the caller to
     * read the entry at that position.
     */
    public interface OnDeptAgentClickListener {
        void onClick(int position);
    }

    /**
     * Holders read mListener at tap time, so a later call also applies to rows already shown, and
     * null turns tap handling off.
     */
    public void setOnDeptAgentClickListener(OnDeptAgentClickListener onDeptAgentClickListener){
        this.mListener=onDeptAgentClickListener;
    }
}
