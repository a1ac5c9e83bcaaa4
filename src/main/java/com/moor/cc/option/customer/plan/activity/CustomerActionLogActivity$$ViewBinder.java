/*
 * Finds three required views in source: the action log list and the agent and type drop-down
 * menus. It casts each one to its widget type and assigns it to the matching activity field;
 * unbind sets all three back to null.
 */
package com.moor.cc.option.customer.plan.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class CustomerActionLogActivity$$ViewBinder<T extends com.moor.cc.option.customer.plan.activity.CustomerActionLogActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails, naming the quoted field, if the layout has no view with that id, so the
    // layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.contact_action_log_lv, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = (PullToRefreshListView) finder.castView(view, R.id.contact_action_log_lv, "field 'mPullRefreshListView'");
    view = finder.findRequiredView(source, R.id.customer_action_agent_menu, "field 'mAgentMenu'");
    target.mAgentMenu = (DropDownMenu) finder.castView(view, R.id.customer_action_agent_menu, "field 'mAgentMenu'");
    view = finder.findRequiredView(source, R.id.customer_action_type_menu, "field 'mTypeMenu'");
    target.mTypeMenu = (DropDownMenu) finder.castView(view, R.id.customer_action_type_menu, "field 'mTypeMenu'");
  }

  @Override
  public void unbind(T target) {
    // After unbind these fields are null, so the activity must not touch them again.
    target.mPullRefreshListView = null;
    target.mAgentMenu = null;
    target.mTypeMenu = null;
  }
}
