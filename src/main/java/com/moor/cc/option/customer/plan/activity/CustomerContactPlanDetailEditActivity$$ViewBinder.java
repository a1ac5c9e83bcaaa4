/*
 * Binds CustomerContactPlanDetailEditActivity's name, time and content views by id, and turns
 * clicks on the time row into onClick_SelectTime calls through a debouncing listener. The time row
 * is looked up only for its click and is stored in no field, so unbind clears just the three text
 * fields.
 */
package com.moor.cc.option.customer.plan.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class CustomerContactPlanDetailEditActivity$$ViewBinder<T extends CustomerContactPlanDetailEditActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.customer_detail_tv_client, "field 'mUIName'");
    target.mUIName = finder.castView(view, R.id.customer_detail_tv_client, "field 'mUIName'");
    view = finder.findRequiredView(source, R.id.customer_detail_tv_time, "field 'mUITime'");
    target.mUITime = finder.castView(view, R.id.customer_detail_tv_time, "field 'mUITime'");
    // In this layout the content view is the editable one, under a different id from the detail
    // screen's content view.
    view = finder.findRequiredView(source, R.id.customer_detail_et_contact_content, "field 'mUIContent'");
    target.mUIContent = finder.castView(view, R.id.customer_detail_et_contact_content, "field 'mUIContent'");
    view = finder.findRequiredView(source, R.id.customer_detail_rl_time, "method 'onClick_SelectTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_SelectTime();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mUIName = null;
    target.mUITime = null;
    target.mUIContent = null;
  }
}
