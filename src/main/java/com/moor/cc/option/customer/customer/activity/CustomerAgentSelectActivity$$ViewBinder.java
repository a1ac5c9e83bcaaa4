/*
 * Binds the activity's mEditText field to the view with id erp_detail_changeclient_edit and sets
 * it back to null on unbind. findRequiredView fails when the layout lacks that view.
 */
package com.moor.cc.option.customer.customer.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.moor.cc.R;

public class CustomerAgentSelectActivity$$ViewBinder<T extends CustomerAgentSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.erp_detail_changeclient_edit, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.erp_detail_changeclient_edit, "field 'mEditText'");
  }

  @Override public void unbind(T target) {
    target.mEditText = null;
  }
}
