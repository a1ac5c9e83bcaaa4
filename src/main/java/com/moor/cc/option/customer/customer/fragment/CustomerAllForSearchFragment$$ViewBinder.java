/*
 * Connects the three view fields of CustomerAllForSearchFragment to views looked up by id in the
 * fragment's layout, casting each one to its field's type; unbind sets the same fields back to
 * null.
 */
package com.moor.cc.option.customer.customer.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class CustomerAllForSearchFragment$$ViewBinder<T extends CustomerAllForSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source view, and the quoted field name
    // is used in that error message.
    view = finder.findRequiredView(source, R.id.customer_all_lv, "field 'mCustomerAllLv'");
    target.mCustomerAllLv = finder.castView(view, R.id.customer_all_lv, "field 'mCustomerAllLv'");
    view = finder.findRequiredView(source, R.id.mycustomer_rl_queryitem, "field 'query_re'");
    target.query_re = finder.castView(view, R.id.mycustomer_rl_queryitem, "field 'query_re'");
    view = finder.findRequiredView(source, R.id.mycustomer_tv_queryitem, "field 'query_tv'");
    target.query_tv = finder.castView(view, R.id.mycustomer_tv_queryitem, "field 'query_tv'");
  }

  /**
   * Clearing the fields keeps the fragment from holding on to views after it is unbound.
   */
  @Override public void unbind(T target) {
    target.mCustomerAllLv = null;
    target.query_re = null;
    target.query_tv = null;
  }
}
