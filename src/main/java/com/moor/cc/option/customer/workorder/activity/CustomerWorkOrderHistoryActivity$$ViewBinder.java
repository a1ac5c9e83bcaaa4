/*
 * Connects the activity's layout to its fields. bind looks up five required views in source, casts
 * each one to its field's type and stores it on target. It then routes clicks on the time-menu row
 * to onClick_MenuTime. unbind clears the same five field references.
 */
package com.moor.cc.option.customer.workorder.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class CustomerWorkOrderHistoryActivity$$ViewBinder<T extends CustomerWorkOrderHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the id is missing from the layout,
        // so each field is non-null once bind returns.
        view = finder.findRequiredView(source, R.id.business_history_lv, "field 'mPullRefreshListView'");
        target.mPullRefreshListView = finder.castView(view, R.id.business_history_lv, "field 'mPullRefreshListView'");
        view = finder.findRequiredView(source, R.id.business_history_count_tv, "field 'mBusinessHistoryCount'");
        target.mBusinessHistoryCount = finder.castView(view, R.id.business_history_count_tv, "field 'mBusinessHistoryCount'");
        view = finder.findRequiredView(source, R.id.customer_history_menu, "field 'mUIMenu'");
        target.mUIMenu = finder.castView(view, R.id.customer_history_menu, "field 'mUIMenu'");
        view = finder.findRequiredView(source, R.id.customer_history_step_menu, "field 'mStepMenu'");
        target.mStepMenu = finder.castView(view, R.id.customer_history_step_menu, "field 'mStepMenu'");
        view = finder.findRequiredView(source, R.id.customer_history_menu_time_tv, "field 'mUIMenuTitleTime'");
        target.mUIMenuTitleTime = finder.castView(view, R.id.customer_history_menu_time_tv, "field 'mUIMenuTitleTime'");
        view = finder.findRequiredView(source, R.id.customer_history_menu_time_ll, "method 'onClick_MenuTime'");
        // DebouncingOnClickListener ignores taps that come in quick succession, so a rapid double
        // tap toggles the sort order once, not twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick_MenuTime();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Resets the fields set in bind so the activity no longer holds references to the views.
        target.mPullRefreshListView = null;
        target.mBusinessHistoryCount = null;
        target.mUIMenu = null;
        target.mStepMenu = null;
        target.mUIMenuTitleTime = null;
    }
}
