/*
 * Puts the search box from the layout into the activity's mEditText field on bind and sets that
 * field back to null on unbind.
 */
package com.moor.cc.options.ma.business.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.moor.cc.R;

public class ErpChangeClientActivity$$ViewBinder<T extends com.moor.cc.options.ma.business.activity.ErpChangeClientActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	@SuppressWarnings("ResourceType")
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// ButterKnife's findRequiredView throws if the id is missing from the source, so a layout
		// without this edit box fails here.
		view = finder.findRequiredView(source, R.id.erp_detail_changeclient_edit, "field 'mEditText'");
		target.mEditText = finder.castView(view, R.id.erp_detail_changeclient_edit, "field 'mEditText'");
	}

	@Override
	public void unbind(T target) {
		target.mEditText = null;
	}
}
