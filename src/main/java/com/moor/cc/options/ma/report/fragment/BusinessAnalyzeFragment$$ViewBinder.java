/*
 * Binds the views of a BusinessAnalyzeFragment layout to the fragment's fields, and later releases
 * them, through ButterKnife's ViewBinder interface. bind looks up each of the fourteen ids in the
 * given source, checks that the view exists and casts it to the field's declared type before
 * assigning it. unbind sets the same fourteen fields back to null. The fragment calls
 * ButterKnife.bind in onCreateView and ButterKnife.unbind in onDestroyView, so these fields are
 * non-null only between those two calls. The ids here must match both the layout and the
 * fragment's @Bind annotations.
 */
package com.moor.cc.options.ma.report.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;

/**
 * 报表-工单分析
 */

public class BusinessAnalyzeFragment$$ViewBinder<T extends com.moor.cc.options.ma.report.fragment.BusinessAnalyzeFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Fields are filled in a fixed order. findRequiredView throws if the source lacks an id, so a
     * layout missing any of these views fails at bind time rather than later through a null field.
     * The quoted description only names the field in that failure message.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair reuses the one local view variable. The view is found first, then castView
        // checks it against the field's type, so a wrong widget type in the layout is reported
        // with this field's name.
        view = finder.findRequiredView(source, R.id.business_analyze_tv01, "field 'mBusinessAnalyzeTv01'");
        target.mBusinessAnalyzeTv01 = finder.castView(view, R.id.business_analyze_tv01, "field 'mBusinessAnalyzeTv01'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv02, "field 'mBusinessAnalyzeTv02'");
        target.mBusinessAnalyzeTv02 = finder.castView(view, R.id.business_analyze_tv02, "field 'mBusinessAnalyzeTv02'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv11, "field 'mBusinessAnalyzeTv11'");
        target.mBusinessAnalyzeTv11 = finder.castView(view, R.id.business_analyze_tv11, "field 'mBusinessAnalyzeTv11'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv12, "field 'mBusinessAnalyzeTv12'");
        target.mBusinessAnalyzeTv12 = finder.castView(view, R.id.business_analyze_tv12, "field 'mBusinessAnalyzeTv12'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv21, "field 'mBusinessAnalyzeTv21'");
        target.mBusinessAnalyzeTv21 = finder.castView(view, R.id.business_analyze_tv21, "field 'mBusinessAnalyzeTv21'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv22, "field 'mBusinessAnalyzeTv22'");
        target.mBusinessAnalyzeTv22 = finder.castView(view, R.id.business_analyze_tv22, "field 'mBusinessAnalyzeTv22'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv31, "field 'mBusinessAnalyzeTv31'");
        target.mBusinessAnalyzeTv31 = finder.castView(view, R.id.business_analyze_tv31, "field 'mBusinessAnalyzeTv31'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv32, "field 'mBusinessAnalyzeTv32'");
        target.mBusinessAnalyzeTv32 = finder.castView(view, R.id.business_analyze_tv32, "field 'mBusinessAnalyzeTv32'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv41, "field 'mBusinessAnalyzeTv41'");
        target.mBusinessAnalyzeTv41 = finder.castView(view, R.id.business_analyze_tv41, "field 'mBusinessAnalyzeTv41'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv42, "field 'mBusinessAnalyzeTv42'");
        target.mBusinessAnalyzeTv42 = finder.castView(view, R.id.business_analyze_tv42, "field 'mBusinessAnalyzeTv42'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv51, "field 'mBusinessAnalyzeTv51'");
        target.mBusinessAnalyzeTv51 = finder.castView(view, R.id.business_analyze_tv51, "field 'mBusinessAnalyzeTv51'");
        view = finder.findRequiredView(source, R.id.business_analyze_tv52, "field 'mBusinessAnalyzeTv52'");
        target.mBusinessAnalyzeTv52 = finder.castView(view, R.id.business_analyze_tv52, "field 'mBusinessAnalyzeTv52'");
        // The dropdown field is typed DropDownMenu, so report_item_dropdown in the layout must be
        // that widget or a subclass of it.
        view = finder.findRequiredView(source, R.id.report_item_dropdown, "field 'mReportItemDropdown'");
        target.mReportItemDropdown = finder.castView(view, R.id.report_item_dropdown, "field 'mReportItemDropdown'");
        // The selection label is bound as a plain TextView. The fragment gives it a click listener
        // and uses it as the work-order type filter.
        view = finder.findRequiredView(source, R.id.report_business_analyze_select, "field 'mReportBusinessAnalyzeSelect'");
        target.mReportBusinessAnalyzeSelect = finder.castView(view, R.id.report_business_analyze_select, "field 'mReportBusinessAnalyzeSelect'");
    }

    /**
     * Clearing all fourteen references lets the destroyed view hierarchy be collected while the
     * fragment instance lives on. After this call the fragment sees null in every one of these
     * fields.
     */
    @Override
    public void unbind(T target) {
        target.mBusinessAnalyzeTv01 = null;
        target.mBusinessAnalyzeTv02 = null;
        target.mBusinessAnalyzeTv11 = null;
        target.mBusinessAnalyzeTv12 = null;
        target.mBusinessAnalyzeTv21 = null;
        target.mBusinessAnalyzeTv22 = null;
        target.mBusinessAnalyzeTv31 = null;
        target.mBusinessAnalyzeTv32 = null;
        target.mBusinessAnalyzeTv41 = null;
        target.mBusinessAnalyzeTv42 = null;
        target.mBusinessAnalyzeTv51 = null;
        target.mBusinessAnalyzeTv52 = null;
        target.mReportItemDropdown = null;
        target.mReportBusinessAnalyzeSelect = null;
    }
}
