/*
 * Adapts a list of any items to RecyclerView rows: a subclass supplies the row layouts, maps each
 * position to an index into them and fills each row, while a tap is passed on with the row's
 * position at tap time. setList only swaps the list reference and sends no change notice, so the
 * caller notifies the adapter itself.
 */
package com.moor.cc.common.views.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.moor.cc.common.views.easyrecyclerview.holder.EasyRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: the view type picks the row layout from
 * getItemLayouts(), rows are filled in onBindRecycleViewHolder and a tap on a row goes to the item
 * click listener.
 */
public abstract class EasyRecyclerViewAdapter extends RecyclerView.Adapter<EasyRecyclerViewHolder> {

    private List<?> mList = new ArrayList<>();
    private EasyRecyclerViewHolder.OnItemClickListener mOnItemClickListener;

    /**
     * Indexed by view type, so getRecycleViewItemType must return 0 to length - 1.
     */
    public abstract int[] getItemLayouts();

    public abstract void onBindRecycleViewHolder(EasyRecyclerViewHolder viewHolder, int position);

    public abstract int getRecycleViewItemType(int position);

    public void setList(List<?> list) {
        mList = list;
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public void setOnItemClickListener(EasyRecyclerViewHolder.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public EasyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final EasyRecyclerViewHolder holder = new EasyRecyclerViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(getItemLayouts()[viewType], parent, false));
        holder.itemView.setOnClickListener(v -> {
            // The position is read when tapped, not when the holder was made, so it stays right
            // after rows move; NO_POSITION, as while a row is being removed, sends no click.
            if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(EasyRecyclerViewHolder holder, int position) {
        onBindRecycleViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getRecycleViewItemType(position);
    }

    @Override
    public int getItemCount() {
        // A list set to null counts as empty.
        return mList == null ? 0 : mList.size();
    }
}
