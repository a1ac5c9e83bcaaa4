/*
 * Supplies a ListView as the refreshable view and moves the pull-down indicator into a
 * non-selectable list header, so it scrolls with the rows; the footer indicator is still placed
 * below by the base class. The same override inflates the empty view into the wrapper frame and
 * registers it with the list. Both readiness checks treat a list with no adapter, no rows or no
 * laid-out children as ready; otherwise they require the first or last row to be fully in view.
 */
package com.moor.cc.common.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.moor.cc.R;

/**
 * Pull-to-refresh ListView. The pull-down indicator sits in the list's one header row, so item
 * positions in click callbacks count it. The list's empty view (layout pull_to_refresh_empty,
 * holding iv_empty_icon and tv_empty_content) shows while the adapter has no rows.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // AdapterView sets its own visibility to GONE when it swaps in the empty view; this turns
        // that into VISIBLE while the empty view shows, and passes every other request through.
        ListView listView = new ListView(context, attrs) {
            @Override
            public void setVisibility(int visibility) {
                // Stay shown beside the empty view so the header indicator can still be seen.
                View empty = getEmptyView();
                super.setVisibility(visibility == GONE && empty != null
                        && empty.getVisibility() == VISIBLE ? VISIBLE : visibility);
            }
        };
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected void addHeaderIndicator(TextView indicator) {
        FrameLayout header = new FrameLayout(getContext());
        header.addView(indicator);
        // isSelectable false keeps the header from being clicked, yet it still takes position 0.
        getRefreshableView().addHeaderView(header, null, false);
        // Inflated with the wrapper only for layout params, then added explicitly so it overlays
        // the list in the same frame.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.pull_to_refresh_empty,
                getRefreshableViewWrapper(), false);
        getRefreshableViewWrapper().addView(emptyView);
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // Position 0 is the header row; a top below the top padding means nothing is scrolled off,
        // e.g. a top of -5 means partly hidden.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        int lastIndex = list.getChildCount() - 1;
        // getCount includes the header; e.g. with height 800 and no padding, the last child's
        // bottom must be at or above 800.
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && list.getChildAt(lastIndex).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
