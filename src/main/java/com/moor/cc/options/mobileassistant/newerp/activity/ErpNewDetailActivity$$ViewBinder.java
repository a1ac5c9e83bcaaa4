/*
 * Looks up the views of the ERP detail screen and stores eleven of them in ErpNewDetailActivity
 * fields, adding click listeners only to the business and history tab labels, which both call
 * onViewClicked. Each findRequiredView needs the id in the inflated layout, and each castView
 * needs the field's type. Renaming or retyping one of these views in the layout therefore makes
 * bind fail at runtime. unbind nulls the same eleven fields and nothing else.
 */
package com.moor.cc.options.mobileassistant.newerp.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class ErpNewDetailActivity$$ViewBinder<T extends ErpNewDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.erp_detail_business, "field 'mErpDetailBusiness' and method 'onViewClicked'");
        target.mErpDetailBusiness = finder.castView(view, R.id.erp_detail_business, "field 'mErpDetailBusiness'");
        // Both tab listeners debounce, so a rapid double tap on a tab calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.erp_detail_history, "field 'mErpDetailHistory' and method 'onViewClicked'");
        target.mErpDetailHistory = finder.castView(view, R.id.erp_detail_history, "field 'mErpDetailHistory'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remark, change-client and attention containers and the deal and save texts are bound
        // without listeners, and the activity exposes them only through getters.
        view = finder.findRequiredView(source, R.id.erp_detail_remark_re, "field 'mErpDetailRemarkRe'");
        target.mErpDetailRemarkRe = finder.castView(view, R.id.erp_detail_remark_re, "field 'mErpDetailRemarkRe'");
        view = finder.findRequiredView(source, R.id.erp_detail_changeclient_re, "field 'mErpDetailChangeclientRe'");
        target.mErpDetailChangeclientRe = finder.castView(view, R.id.erp_detail_changeclient_re, "field 'mErpDetailChangeclientRe'");
        view = finder.findRequiredView(source, R.id.erp_detail_attention_re, "field 'mErpDetailAttentionRe'");
        target.mErpDetailAttentionRe = finder.castView(view, R.id.erp_detail_attention_re, "field 'mErpDetailAttentionRe'");
        // The id erp_detail_remark_bottom fills mErpDetailBottom, and erp_detail_bottom fills
        // mErpDetailBottom02. The tab handler shows the first and hides the second, so swapping
        // these ids would invert which bar is visible.
        view = finder.findRequiredView(source, R.id.erp_detail_remark_bottom, "field 'mErpDetailBottom'");
        target.mErpDetailBottom = finder.castView(view, R.id.erp_detail_remark_bottom, "field 'mErpDetailBottom'");
        view = finder.findRequiredView(source, R.id.erp_detail_deal, "field 'mErpDetailDeal'");
        target.mErpDetailDeal = finder.castView(view, R.id.erp_detail_deal, "field 'mErpDetailDeal'");
        // mErpDetailChangeclientIv is cast to TextView, matching its field type.
        view = finder.findRequiredView(source, R.id.erp_detail_changeclient_iv, "field 'mErpDetailChangeclientIv'");
        target.mErpDetailChangeclientIv = finder.castView(view, R.id.erp_detail_changeclient_iv, "field 'mErpDetailChangeclientIv'");
        view = finder.findRequiredView(source, R.id.erp_detail_changeclient_tv, "field 'mErpDetailChangeclientTv'");
        target.mErpDetailChangeclientTv = finder.castView(view, R.id.erp_detail_changeclient_tv, "field 'mErpDetailChangeclientTv'");
        view = finder.findRequiredView(source, R.id.erp_detail_save, "field 'mErpDetailSave'");
        target.mErpDetailSave = finder.castView(view, R.id.erp_detail_save, "field 'mErpDetailSave'");
        view = finder.findRequiredView(source, R.id.erp_detail_bottom, "field 'mErpDetailBottom02'");
        target.mErpDetailBottom02 = finder.castView(view, R.id.erp_detail_bottom, "field 'mErpDetailBottom02'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields does not remove the listeners set in bind.
        target.mErpDetailBusiness = null;
        target.mErpDetailHistory = null;
        target.mErpDetailRemarkRe = null;
        target.mErpDetailChangeclientRe = null;
        target.mErpDetailAttentionRe = null;
        target.mErpDetailBottom = null;
        target.mErpDetailDeal = null;
        target.mErpDetailChangeclientIv = null;
        target.mErpDetailChangeclientTv = null;
        target.mErpDetailSave = null;
        target.mErpDetailBottom02 = null;
    }
}
