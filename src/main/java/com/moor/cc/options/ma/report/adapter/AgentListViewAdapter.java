/*
 * Shows contacts in a ListView, one checkbox per row, checked when the contact's _id appears in
 * the selectedDatas list it was given. Toggling a box never edits that list. Instead it posts a
 * SelectedAdd or SelectReduce event on RxBus, carrying a new MAAgent with the contact's id and
 * name. Any change to the selection, and any refresh of this adapter, is left to whoever receives
 * those events.
 */
package com.moor.cc.options.ma.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.event.SelectReduce;
import com.moor.cc.common.event.SelectedAdd;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.List;

/**
 * 
 *     坐席查询适配器
 */
public class AgentListViewAdapter extends BaseAdapter{
	
	private List<Contacts> list=null;
	private Context mContext;
	 private List<MAAgent> selectedDatas;

	 static final class ViewHolder{
		TextView name;
		CheckBox mBox;
	}
	public AgentListViewAdapter(Context mContext, List<Contacts> list,List<MAAgent> Datas){
		this.mContext=mContext;
		this.list=list;
		this.selectedDatas=Datas;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final Contacts contacts=list.get(position);
		ViewHolder viewHolder=new ViewHolder();
		// A fresh row is inflated on every call and the passed-in view is ignored, so no checkbox
		// listener carries over from another position.
		view= LayoutInflater.from(mContext).inflate(R.layout.agent_listview_item, null);
		viewHolder.name=(TextView) view.findViewById(R.id.item_agent_seach_name);
		viewHolder.mBox=(CheckBox) view.findViewById(R.id.item_agent_seach_box);
		view.setTag(viewHolder);
		viewHolder.mBox.setChecked(false);
		viewHolder.name.setText(contacts.displayName);
		boolean isSelected = false;
		// Matching is by _id, not object identity, so the MAAgent copies built in the listener
		// below count as the same contact.
		for (int i = 0; i < selectedDatas.size(); i++) {
			if (selectedDatas.get(i)._id.equals(contacts._id)) {
				isSelected = true;
			}
		}
		// The state is set before the listener is attached, so restoring it posts no event.
		viewHolder.mBox.setChecked(isSelected);
		viewHolder.mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				MAAgent maAgent=new MAAgent();
				maAgent._id=contacts._id;
				maAgent.displayName=contacts.displayName;
				if (b){
					RxBus.getInstance().send(new SelectedAdd(maAgent));
				}else {
					RxBus.getInstance().send(new SelectReduce(maAgent));
				}
			}
		});
		return view;
	}

}
