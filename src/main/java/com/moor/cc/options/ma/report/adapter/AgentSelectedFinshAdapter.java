/*
 * RecyclerView adapter that shows the display name of each chosen agent in the horizontal strip.
 * It holds the caller's list by reference. Whoever changes the selection must notify this adapter
 * for the strip to update.
 */
package com.moor.cc.options.ma.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.List;

/** The agents picked so far, in a horizontal strip above the submit button. */
public class AgentSelectedFinshAdapter extends RecyclerView.Adapter<AgentSelectedFinshAdapter.Holder> {

    /**
     * The caller changes this list, and the adapter only reads it.
     */
    private final List<MAAgent> list;
    private final Context context;

    public AgentSelectedFinshAdapter(List<MAAgent> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.agent_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Only displayName is shown. Holder caches the TextView so binding skips findViewById.
        holder.name.setText(list.get(position).displayName);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // This runs once per inflated row. Recycled holders reuse the view found here.
            name = (TextView) itemView.findViewById(R.id.agent_selected_item_name);
        }
    }
}
