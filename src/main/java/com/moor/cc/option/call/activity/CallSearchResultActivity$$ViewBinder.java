/*
 * Binds the call_search_result_lv view of a CallSearchResultActivity into its mCallAllPlv field,
 * cast to PullToRefreshListView, and clears that field again on unbind.
 */
package com.moor.cc.option.call.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class CallSearchResultActivity$$ViewBinder<T extends com.moor.cc.option.call.activity.CallSearchResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.call_search_result_lv, "field 'mCallAllPlv'");
        target.mCallAllPlv = (PullToRefreshListView) finder.castView(view, R.id.call_search_result_lv, "field 'mCallAllPlv'");
    }

    @Override
    public void unbind(T target) {
        // A null field here is what QueryAllResponseHandler.onFailed checks before touching the
        // list.
        target.mCallAllPlv = null;
    }
}
