/*
 * Connects a CustomerNewAllFragment to its layout: bind finds the list, query bar and query text
 * views inside source and stores them in the fragment's fields, then routes clicks on the query
 * button to the fragment's onClick; unbind clears the three view fields.
 */
package com.moor.cc.option.customer.customer.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class CustomerNewAllFragment$$ViewBinder<T extends com.moor.cc.option.customer.customer.fragment.CustomerNewAllFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView expects the id to be present in source, and the quoted text names the
    // target member in any error it reports; castView then fits the view to the field type.
    view = finder.findRequiredView(source, R.id.customer_all_lv, "field 'mCustomerAllLv'");
    target.mCustomerAllLv = finder.castView(view, R.id.customer_all_lv, "field 'mCustomerAllLv'");
    view = finder.findRequiredView(source, R.id.mycustomer_rl_queryitem, "field 'query_re'");
    target.query_re = finder.castView(view, R.id.mycustomer_rl_queryitem, "field 'query_re'");
    view = finder.findRequiredView(source, R.id.mycustomer_tv_queryitem, "field 'query_tv'");
    target.query_tv = finder.castView(view, R.id.mycustomer_tv_queryitem, "field 'query_tv'");
    view = finder.findRequiredView(source, R.id.mycustomer_btn_queryitem, "method 'onClick'");
    // DebouncingOnClickListener drops a click that arrives right after another, so one tap starts
    // one reload.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        @SuppressWarnings("unchecked")
        public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mCustomerAllLv = null;
    target.query_re = null;
    target.query_tv = null;
  }
}
