/*
 * Binds the required report_rv RecyclerView into ClientReportActivity on bind, failing with the
 * field description if the layout lacks it, and clears the field on unbind.
 */
package com.moor.cc.options.ma.report.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.moor.cc.R;

public class ClientReportActivity$$ViewBinder<T extends com.moor.cc.options.ma.report.activity.ClientReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.report_rv, "field 'report_rv'");
    target.report_rv = finder.castView(view, R.id.report_rv, "field 'report_rv'");
  }

  @Override
  public void unbind(T target) {
    target.report_rv = null;
  }
}
