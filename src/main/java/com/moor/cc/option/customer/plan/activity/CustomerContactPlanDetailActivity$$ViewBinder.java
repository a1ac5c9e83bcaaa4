/*
 * Wires CustomerContactPlanDetailActivity's three text views and its confirm button to layout
 * views by id, and sends button clicks through a debouncing listener to onClick_SignContact. bind
 * has to run once the layout is in place so that every id can be found. unbind clears the same
 * four fields, so the activity keeps no view reference after teardown.
 */
package com.moor.cc.option.customer.plan.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class CustomerContactPlanDetailActivity$$ViewBinder<T extends CustomerContactPlanDetailActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in ButterKnife's error if the id is missing from the
    // layout, so each id here must exist in it.
    view = finder.findRequiredView(source, R.id.customer_detail_tv_client, "field 'mUIName'");
    target.mUIName = finder.castView(view, R.id.customer_detail_tv_client, "field 'mUIName'");
    view = finder.findRequiredView(source, R.id.customer_detail_tv_time, "field 'mUITime'");
    target.mUITime = finder.castView(view, R.id.customer_detail_tv_time, "field 'mUITime'");
    view = finder.findRequiredView(source, R.id.customer_detail_tv_contact_content, "field 'mUIContent'");
    target.mUIContent = finder.castView(view, R.id.customer_detail_tv_contact_content, "field 'mUIContent'");
    view = finder.findRequiredView(source, R.id.customer_detail_confirm_btn, "field 'mUISignContact' and method 'onClick_SignContact'");
    target.mUISignContact = finder.castView(view, R.id.customer_detail_confirm_btn, "field 'mUISignContact'");
    // The listener is attached to the view already found for the button, so the field and the
    // click share one lookup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_SignContact();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mUIName = null;
    target.mUITime = null;
    target.mUIContent = null;
    target.mUISignContact = null;
  }
}
