/*
 * Wraps a row view and remembers each child found by id, so repeated binds skip the view-tree
 * search.
 */
package com.moor.cc.common.views.easyrecyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * Row holder that caches the child views looked up by id.
 */
public class EasyRecyclerViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(View convertView, int position);
    }

    private final SparseArray<View> mViews = new SparseArray<>();

    public EasyRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        // An id not found in the row stores null, so it is searched for again on every call.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }
}
