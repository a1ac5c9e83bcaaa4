/*
 * Connects a CustomerContactHistoryActivity to its views. bind looks up the pull-to-refresh list,
 * the drop-down menu and the time-sort title by id, and casts each into its field. It also routes
 * taps on the time-sort row through a debounced listener to onClick_MenuTime. unbind nulls the
 * three fields again and leaves the listener in place.
 */
package com.moor.cc.option.customer.plan.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class CustomerContactHistoryActivity$$ViewBinder<T extends CustomerContactHistoryActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * The fields must be bound before initMenu and initListView read them. castView reports an
     * error if a view is not a PullToRefreshListView, DropDownMenu or TextView as its field
     * requires.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.customer_history_rv, "field 'mPullRefreshListView'");
        target.mPullRefreshListView
                = finder.castView(view, R.id.customer_history_rv, "field 'mPullRefreshListView'");

        view = finder.findRequiredView(source, R.id.customer_history_menu, "field 'mUIMenu'");
        target.mUIMenu
                = finder.castView(view, R.id.customer_history_menu, "field 'mUIMenu'");

        view = finder.findRequiredView(source, R.id.customer_history_menu_time_tv, "field 'mUIMenuTitleTime'");
        target.mUIMenuTitleTime
                = finder.castView(view, R.id.customer_history_menu_time_tv, "field 'mUIMenuTitleTime'");

        // The listener goes on the surrounding row. mUIMenuTitleTime is only updated by the
        // handler and has no listener of its own.
        view = finder.findRequiredView(source, R.id.customer_history_menu_time_ll, "method 'onClick_MenuTime'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick_MenuTime();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The row's click listener set in bind is not removed here.
        target.mPullRefreshListView = null;
        target.mUIMenu = null;
        target.mUIMenuTitleTime = null;
    }
}
