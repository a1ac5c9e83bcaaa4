/*
 * Looks up the required search EditText by id through the ButterKnife finder and assigns it to the
 * activity's mEditText on bind, then nulls that field on unbind so the view is no longer held.
 */
package com.moor.cc.options.ma.business.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.moor.cc.R;

public class ErpAttentionActivity$$ViewBinder<T extends ErpAttentionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.erp_detail_attention_edit, "field 'mEditText'");
        target.mEditText = finder.castView(view, R.id.erp_detail_attention_edit, "field 'mEditText'");
    }

    @Override
    public void unbind(T target) {
        target.mEditText = null;
    }
}
