/*
 * Looks up the required list view customer_plan_lv in source, casts it to PullToRefreshListView
 * and stores it in the fragment's mPullRefreshListView field. unbind sets that field back to null,
 * so the fragment no longer holds the view.
 */
package com.moor.cc.option.customer.customer.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class CustomerNewPlanFragment$$ViewBinder<T extends com.moor.cc.option.customer.customer.fragment.CustomerNewPlanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.customer_plan_lv, "field 'mPullRefreshListView'");
    target.mPullRefreshListView = (PullToRefreshListView) finder.castView(view, R.id.customer_plan_lv, "field 'mPullRefreshListView'");
  }

  @Override
  public void unbind(T target) {
    target.mPullRefreshListView = null;
  }
}
