/*
 * Stacks a progress wheel over a SwipeRefreshLayout holding a RecyclerView. Pull to refresh stays
 * off until setRefreshListener gives it a listener. setAdapterWithProgress shows the wheel, and an
 * observer on the adapter hides it and stops the refresh spinner on the adapter's next full data
 * change. The other methods pass straight through to the inner views.
 */
package com.moor.cc.common.views.newEasyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A pull-to-refresh RecyclerView that shows a progress wheel until its adapter first reports data.
 */
public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout refresh;
    private final RecyclerView recycler;
    private final ProgressBar progress;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh = new SwipeRefreshLayout(context);
        // Off until a refresh listener is set, so a pull does nothing before then.
        refresh.setEnabled(false);
        recycler = new RecyclerView(context);
        refresh.addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        // Added after the refresh layout, so it is drawn centred on top of the list.
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public RecyclerView getRecyclerView() {
        return recycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recycler.addItemDecoration(decoration);
    }

    /** Shows the progress wheel until the adapter's data first changes. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        recycler.setAdapter(adapter);
        progress.setVisibility(VISIBLE);
        // Only onChanged is overridden, so notifyDataSetChanged hides the wheel but item-range
        // notices such as notifyItemInserted do not. The observer stays registered, so every later
        // full change also ends a running refresh.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                progress.setVisibility(GONE);
                refresh.setRefreshing(false);
            }
        });
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refresh.setEnabled(true);
        refresh.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        refresh.setRefreshing(refreshing);
    }

    public boolean isProgressShown() {
        return progress.getVisibility() == View.VISIBLE;
    }
}
