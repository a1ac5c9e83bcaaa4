/*
 * Connects four required buttons in the activity's layout (showNoData, showLoading, showNoHttp and
 * showError) to the onClick_ methods with the same suffix. Each listener is a
 * DebouncingOnClickListener, so rapid repeated taps reach the target method once. unbind has
 * nothing to clear, because no view is stored on the target.
 */
package com.moor.cc.option.customer.plan.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class CommonErrorActivity$$ViewBinder<T extends com.moor.cc.option.customer.plan.activity.CommonErrorActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required view: binding fails, naming the quoted method, if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.showNoData, "method 'onClick_showNoData'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick_showNoData();
        }
      });
    view = finder.findRequiredView(source, R.id.showLoading, "method 'onClick_showLoading'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick_showLoading();
        }
      });
    view = finder.findRequiredView(source, R.id.showNoHttp, "method 'onClick_showNoHttp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick_showNoHttp();
        }
      });
    view = finder.findRequiredView(source, R.id.showError, "method 'onClick_showError'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View p0) {
          target.onClick_showError();
        }
      });
  }

  /**
   * Left empty because bind assigns no fields on the target, only listeners on the views.
   */
  @Override
  public void unbind(T target) {
  }
}
