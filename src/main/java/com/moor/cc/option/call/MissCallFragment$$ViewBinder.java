/*
 * Butter Knife view binding for MissCallFragment: bind looks up the pull-to-refresh list view by
 * id and stores it in mCallMissPlv, and unbind clears it.
 */
package com.moor.cc.option.call;

import android.view.View;

import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class MissCallFragment$$ViewBinder<T extends MissCallFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is absent, and the quoted text names the field in that
        // error.
        view = finder.findRequiredView(source, R.id.call_miss_plv, "field 'mCallMissPlv'");
        target.mCallMissPlv = finder.castView(view, R.id.call_miss_plv, "field 'mCallMissPlv'");
    }

    @Override
    public void unbind(T target) {
        target.mCallMissPlv = null;
    }
}
