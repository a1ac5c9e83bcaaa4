/*
 * Butter Knife view binding for CallItemDetailRemarkActivity: bind finds the remark EditText by id
 * and assigns it to mEditText.
 */
package com.moor.cc.option.call.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.moor.cc.R;

public class CallItemDetailRemarkActivity$$ViewBinder<T extends CallItemDetailRemarkActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.call_item_detail_edit_remark, "field 'mEditText'");
        target.mEditText = finder.castView(view, R.id.call_item_detail_edit_remark, "field 'mEditText'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the reference on unbind lets the view be released along with the activity.
        target.mEditText = null;
    }
}
