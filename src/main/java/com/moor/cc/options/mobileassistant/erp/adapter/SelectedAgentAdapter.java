/*
 * A RecyclerView adapter that shows one row per MAAgent with the agent's display name, for agents
 * already picked.
 */
package com.moor.cc.options.mobileassistant.erp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of agents picked so far when adding followers, one name each.
 */
public class SelectedAgentAdapter extends RecyclerView.Adapter<SelectedAgentAdapter.Holder> {
    /**
     * Starts empty, so the strip shows nothing until setList is called.
     */
    private List<MAAgent> list = new ArrayList<>();

    public void setList(List<MAAgent> list) {
        // The caller's list is kept itself, not copied. The adapter does not notify, so the caller
        // must call a notify method after setList or after changing the list.
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_agent, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(list.get(position).displayName);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The row's name view is looked up once per holder and reused on every bind.
         */
        TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.selected_agent_tv_name);
        }
    }
}
