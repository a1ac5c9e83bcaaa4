/*
 * Puts the remark edit box from the layout into mErpDetailRemarkEdit on bind, and sets that field
 * back to null on unbind, so the activity can use it only between those calls.
 */
package com.moor.cc.options.ma.business.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.moor.cc.R;

public class ErpRemarkActivity$$ViewBinder<T extends com.moor.cc.options.ma.business.activity.ErpRemarkActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	@SuppressWarnings("ResourceType")
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// If the layout lacks this id, ButterKnife's findRequiredView throws at bind time.
		view = finder.findRequiredView(source, R.id.erp_detail_remark_edit, "field 'mErpDetailRemarkEdit'");
		target.mErpDetailRemarkEdit = finder.castView(view, R.id.erp_detail_remark_edit, "field 'mErpDetailRemarkEdit'");
	}

	@Override
	public void unbind(T target) {
		target.mErpDetailRemarkEdit = null;
	}
}
