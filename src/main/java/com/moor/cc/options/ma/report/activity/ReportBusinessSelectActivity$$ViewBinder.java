/*
 * Wires the activity's views once its layout is set. bind looks up the title text and the business
 * list by id and stores them in the target's fields. It also routes taps on the back view to
 * onViewClicked. unbind clears the two fields again.
 */
package com.moor.cc.options.ma.report.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class ReportBusinessSelectActivity$$ViewBinder<T extends ReportBusinessSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_name, "field 'mTitlebarName'");
    target.mTitlebarName = finder.castView(view, R.id.titlebar_name, "field 'mTitlebarName'");
    view = finder.findRequiredView(source, R.id.report_business_list, "field 'mReportBusinessList'");
    target.mReportBusinessList = finder.castView(view, R.id.report_business_list, "field 'mReportBusinessList'");
    view = finder.findRequiredView(source, R.id.titlebar_back, "method 'onViewClicked'");
    // ButterKnife's debouncing listener swallows a tap that arrives right after an earlier one, so
    // a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the click listener stays attached to the back view.
    target.mTitlebarName = null;
    target.mReportBusinessList = null;
  }
}
