/*
 * Binds the three views that CallFragment marks with @Bind and later releases them, for Butter
 * Knife. bind finds each id in the inflated source and assigns the cast view to the fragment's
 * package-visible field; findRequiredView reports an error if an id is missing from the layout.
 * The quoted strings only name the field in that error.
 */
package com.moor.cc.options.ma.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.moor.cc.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CallFragment$$ViewBinder<T extends CallFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.call_indicator, "field 'mIndicator'");
        target.mIndicator = finder.castView(view, R.id.call_indicator, "field 'mIndicator'");
        view = finder.findRequiredView(source, R.id.call_vp, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.call_vp, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.call_search_iv, "field 'call_search_iv'");
        target.call_search_iv = finder.castView(view, R.id.call_search_iv, "field 'call_search_iv'");
    }

    /**
     * Nulling the fields drops the fragment's references to views from the destroyed layout.
     */
    @Override
    public void unbind(T target) {
        target.mIndicator = null;
        target.mViewPager = null;
        target.call_search_iv = null;
    }
}
