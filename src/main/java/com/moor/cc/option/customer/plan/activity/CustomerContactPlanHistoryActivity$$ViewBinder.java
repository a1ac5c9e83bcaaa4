/*
 * Binds CustomerContactPlanHistoryActivity's pull-to-refresh list to its layout view by id and
 * clears the field on unbind. No click listeners are set here, because the activity registers its
 * own.
 */
package com.moor.cc.option.customer.plan.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.moor.cc.R;

public class CustomerContactPlanHistoryActivity$$ViewBinder<T extends CustomerContactPlanHistoryActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contact_plan_history_lv, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = finder.castView(view, R.id.contact_plan_history_lv, "field 'mPullRefreshListView'");
  }

  @Override
  public void unbind(T target) {
    target.mPullRefreshListView = null;
  }
}
