/*
 * Wires BusinessFragment's views for ButterKnife. bind looks up the indicator and the view pager
 * by id, stores them in the target's fields, and routes taps on the search icon to onViewClicked.
 * unbind clears the two fields; the click listener stays attached to its view.
 */
package com.moor.cc.options.ma.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BusinessFragment$$ViewBinder<T extends  BusinessFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field in its message, if the id is not in the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.business_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.business_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.business_vp, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.business_vp, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.business_search_iv, "method 'onViewClicked'");
    ((View) view).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onViewClicked(p0);
          }
        });
  }

  @Override public void unbind(T target) {
    target.mIndicator = null;
    target.mViewPager = null;
  }
}
