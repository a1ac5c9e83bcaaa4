/*
 * Connects CustomerNewMyFragment to its inflated layout. bind looks up the list, the query bar and
 * the query bar's text view by id and casts each into the matching fragment field. It also gives
 * the query button a debouncing click listener that forwards to the fragment's onClick. unbind
 * sets the three view fields back to null.
 */
package com.moor.cc.option.customer.customer.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class CustomerNewMyFragment$$ViewBinder<T extends CustomerNewMyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.customer_my_lv, "field 'mCustomerMyLv'");
    target.mCustomerMyLv = finder.castView(view, R.id.customer_my_lv, "field 'mCustomerMyLv'");
    view = finder.findRequiredView(source, R.id.mycustomer_rl_queryitem, "field 'query_re'");
    target.query_re = finder.castView(view, R.id.mycustomer_rl_queryitem, "field 'query_re'");
    view = finder.findRequiredView(source, R.id.mycustomer_tv_queryitem, "field 'query_tv'");
    target.query_tv = finder.castView(view, R.id.mycustomer_tv_queryitem, "field 'query_tv'");
    // The query button is never kept in a field; it only receives the click listener, so unbind
    // has no field of its own to clear for it.
    view = finder.findRequiredView(source, R.id.mycustomer_btn_queryitem, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mCustomerMyLv = null;
    target.query_re = null;
    target.query_tv = null;
  }
}
