/*
 * Links the fragment's layout views to fields of MyTodoFragment. bind looks up each required view
 * by id in the source, casts it into the matching target field, and gives the two sort headers
 * debounced click listeners that forward to the fragment's onClick. unbind clears the same fields,
 * so after ButterKnife.unbind the fragment stops referencing views from a destroyed layout.
 */
package com.moor.cc.options.ma.business;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class MyTodoFragment$$ViewBinder<T extends com.moor.cc.options.ma.business.MyTodoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is absent from the source; the description
    // string names the field in that message.
    view = finder.findRequiredView(source, R.id.business_my_todo_acount, "field 'mBusinessMyTodoAcount'");
    target.mBusinessMyTodoAcount = finder.castView(view, R.id.business_my_todo_acount, "field 'mBusinessMyTodoAcount'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    target.mBusinessMyTodoOrder = finder.castView(view, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_level, "field 'business_my_todo_order_level' and method 'onClick'");
    target.business_my_todo_order_level = finder.castView(view, R.id.business_my_todo_order_level, "field 'business_my_todo_order_level'");
    // DebouncingOnClickListener ignores a tap that comes right after another, so a quick double
    // tap on a sort header starts one refresh, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both sort headers forward to the same target.onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.business_my_todo_order_time, "field 'mBusinessTimeOrder' and method 'onClick'");
    target.mBusinessTimeOrder = finder.castView(view, R.id.business_my_todo_order_time, "field 'mBusinessTimeOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.business_my_todo_order_level_arrow, "field 'business_my_todo_order_level_arrow'");
    target.business_my_todo_order_level_arrow = finder.castView(view, R.id.business_my_todo_order_level_arrow, "field 'business_my_todo_order_level_arrow'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_time_arrow, "field 'business_my_todo_order_time_arrow'");
    target.business_my_todo_order_time_arrow = finder.castView(view, R.id.business_my_todo_order_time_arrow, "field 'business_my_todo_order_time_arrow'");
    view = finder.findRequiredView(source, R.id.business_todo_plv, "field 'mBusinessTodoPlv'");
    target.mBusinessTodoPlv = finder.castView(view, R.id.business_todo_plv, "field 'mBusinessTodoPlv'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind assigned; the click listeners stay attached to the views
    // themselves.
    target.mBusinessMyTodoAcount = null;
    target.mBusinessMyTodoOrder = null;
    target.business_my_todo_order_level = null;
    target.mBusinessTimeOrder = null;
    target.business_my_todo_order_level_arrow = null;
    target.business_my_todo_order_time_arrow = null;
    target.mBusinessTodoPlv = null;
  }
}
