/*
 * Connects the fragment's five bound view fields to views in the inflated layout through
 * ButterKnife, and clears them again. bind looks up each id in the source, which fails with the
 * quoted field description if the id is absent, then casts the view to the field's type. unbind
 * nulls the same five fields, so the fragment keeps no view references after its layout is
 * released.
 */
package com.moor.cc.option.customer.customer.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.moor.cc.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CustomerNewFragment$$ViewBinder<T extends CustomerNewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines finds one id and casts it into the matching field; the quoted string only
    // names that field in failure messages.
    view = finder.findRequiredView(source, R.id.customer_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.customer_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.customer_vp, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.customer_vp, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.customer_search_iv, "field 'mSearchIv'");
    target.mSearchIv = finder.castView(view, R.id.customer_search_iv, "field 'mSearchIv'");
    view = finder.findRequiredView(source, R.id.customer_add_v, "field 'mCustomerAdd'");
    target.mCustomerAdd = finder.castView(view, R.id.customer_add_v, "field 'mCustomerAdd'");
    view = finder.findRequiredView(source, R.id.customer_sort_iv, "field 'mCustomerSort'");
    target.mCustomerSort = finder.castView(view, R.id.customer_sort_iv, "field 'mCustomerSort'");
  }

  @Override
  public void unbind(T target) {
    target.mIndicator = null;
    target.mViewPager = null;
    target.mSearchIv = null;
    target.mCustomerAdd = null;
    target.mCustomerSort = null;
  }
}
