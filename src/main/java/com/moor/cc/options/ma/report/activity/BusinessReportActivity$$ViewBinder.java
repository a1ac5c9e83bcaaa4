/*
 * Connects BusinessReportActivity's fields and click handler to its layout. bind looks up three
 * required views by id and casts them into the activity's fields. It also wires the two tab views
 * to onViewClicked through a debouncing click listener. unbind clears the three fields.
 */
package com.moor.cc.options.ma.report.activity;

import android.view.View;

import com.moor.cc.R;

public class BusinessReportActivity$$ViewBinder<T extends com.moor.cc.options.ma.report.activity.BusinessReportActivity> implements butterknife.ButterKnife.ViewBinder<T> {


    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, when the id is missing from the layout.
        view = finder.findRequiredView(source, R.id.report_business_fragmet, "field 'mReportBusinessFragmet'");
        target.mReportBusinessFragmet = finder.castView(view, R.id.report_business_fragmet, "field 'mReportBusinessFragmet'");
        // Both tabs share one handler, which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.report_business_analyze, "field 'mReportBusinessAnalyze' and method 'onViewClicked'");
        target.mReportBusinessAnalyze = finder.castView(view, R.id.report_business_analyze, "field 'mReportBusinessAnalyze'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                }
        );
        view = finder.findRequiredView(source, R.id.report_business_works, "field 'mReportBusinessWorks' and method 'onViewClicked'");
        target.mReportBusinessWorks = finder.castView(view, R.id.report_business_works, "field 'mReportBusinessWorks'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                }
        );
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's references to its views.
        target.mReportBusinessFragmet = null;
        target.mReportBusinessAnalyze = null;
        target.mReportBusinessWorks = null;

    }
}
