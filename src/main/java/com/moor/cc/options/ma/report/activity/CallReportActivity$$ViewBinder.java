/*
 * Wires CallReportActivity to its layout and requires every view to exist. bind looks up the
 * report frame and four tab labels by id, casts each one and stores it in the matching activity
 * field. It then hands clicks on the four labels to the activity's onViewClicked. unbind clears
 * the fields again, so bind must run before the activity touches them.
 */
package com.moor.cc.options.ma.report.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class CallReportActivity$$ViewBinder<T extends com.moor.cc.options.ma.report.activity.CallReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The frame only hosts fragments, so it gets a field but no click listener; a missing id makes
    // findRequiredView fail with the quoted field description.
    view = finder.findRequiredView(source, R.id.report_call_fragmet, "field 'mReportCallFragmet'");
    target.mReportCallFragmet = finder.castView(view, R.id.report_call_fragmet, "field 'mReportCallFragmet'");
    view = finder.findRequiredView(source, R.id.report_call_work, "field 'mReportCallWork' and method 'onViewClicked'");
    target.mReportCallWork = finder.castView(view, R.id.report_call_work, "field 'mReportCallWork'");
    // ButterKnife's debouncing listener drops rapid repeat clicks across these listeners before
    // doClick runs. All four tabs forward to the same onViewClicked, which tells them apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.report_call_in, "field 'mReportCallIn' and method 'onViewClicked'");
    target.mReportCallIn = finder.castView(view, R.id.report_call_in, "field 'mReportCallIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.report_call_out, "field 'mReportCallOut' and method 'onViewClicked'");
    target.mReportCallOut = finder.castView(view, R.id.report_call_out, "field 'mReportCallOut'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.report_call_skill, "field 'mReportCallSkill' and method 'onViewClicked'");
    target.mReportCallSkill = finder.castView(view, R.id.report_call_skill, "field 'mReportCallSkill'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mReportCallFragmet = null;
    target.mReportCallWork = null;
    target.mReportCallIn = null;
    target.mReportCallOut = null;
    target.mReportCallSkill = null;
  }
}
