/*
 * Binds the fragment's labels and arrow icons to its fields and sends clicks on the level and time
 * sort labels to target.onClick, then clears those same fields in unbind. bind looks up each id
 * with findRequiredView, which throws using the given description when the view is absent, and
 * casts the view to the field's declared type.
 */
package com.moor.cc.options.ma.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

// Generated code from Butter Knife. Do not modify!
public class MyCreateBusinessFragment$$ViewBinder<T extends com.moor.cc.options.ma.fragment.MyCreateBusinessFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view is reused for every lookup; each click listener is attached right after its
   * field is set, while view still refers to that label.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    target.mBusinessMyTodoOrder = finder.castView(view, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    view = finder.findRequiredView(source, R.id.business_my_todo_acount, "field 'mBusinessMyTodoAcount'");
    target.mBusinessMyTodoAcount = finder.castView(view, R.id.business_my_todo_acount, "field 'mBusinessMyTodoAcount'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_level, "field 'business_my_todo_order_level' and method 'onClick'");
    target.business_my_todo_order_level = finder.castView(view, R.id.business_my_todo_order_level, "field 'business_my_todo_order_level'");
    // The debouncing listener drops a second tap that arrives before the first has been
    // dispatched, so a quick double tap does not start two reloads through onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.business_my_todo_order_time, "field 'mBusinessTimeOrder' and method 'onClick'");
    target.mBusinessTimeOrder = finder.castView(view, R.id.business_my_todo_order_time, "field 'mBusinessTimeOrder'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.business_my_todo_order_level_arrow, "field 'business_my_todo_order_level_arrow'");
    target.business_my_todo_order_level_arrow = finder.castView(view, R.id.business_my_todo_order_level_arrow, "field 'business_my_todo_order_level_arrow'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_time_arrow, "field 'business_my_todo_order_time_arrow'");
    target.business_my_todo_order_time_arrow = finder.castView(view, R.id.business_my_todo_order_time_arrow, "field 'business_my_todo_order_time_arrow'");
  }

  /**
   * Nulls the six fields set in bind so the fragment keeps no references to views after its view
   * is destroyed; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.mBusinessMyTodoOrder = null;
    target.mBusinessMyTodoAcount = null;
    target.business_my_todo_order_level = null;
    target.mBusinessTimeOrder = null;
    target.business_my_todo_order_level_arrow = null;
    target.business_my_todo_order_time_arrow = null;
  }
}
