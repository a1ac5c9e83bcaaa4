package com.moor.cc.options.ma.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

/**
 * Binds the six header views of MyAtentionBusinessFragment by id and routes clicks on the time and
 * priority headers to its onClick.
 */
public class MyAtentionBusinessFragment$$ViewBinder<T extends MyAtentionBusinessFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id, so each of these ids must exist in the
    // layout bound in onCreateView.
    view = finder.findRequiredView(source, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    target.mBusinessMyTodoOrder = finder.castView(view, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    view = finder.findRequiredView(source, R.id.business_my_todo_acount, "field 'mBusinessMyTodoAcount'");
    target.mBusinessMyTodoAcount = finder.castView(view, R.id.business_my_todo_acount, "field 'mBusinessMyTodoAcount'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_level, "field 'business_my_todo_order_level' and method 'onClick'");
    target.business_my_todo_order_level = finder.castView(view, R.id.business_my_todo_order_level, "field 'business_my_todo_order_level'");
    // The debouncing listener drops repeated taps within one frame, so a double tap does not flip
    // timeDown twice or fire two queries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.business_my_todo_order_time, "field 'mBusinessTimeOrder' and method 'onClick'");
    target.mBusinessTimeOrder = finder.castView(view, R.id.business_my_todo_order_time, "field 'mBusinessTimeOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.business_my_todo_order_level_arrow, "field 'business_my_todo_order_level_arrow'");
    target.business_my_todo_order_level_arrow = finder.castView(view, R.id.business_my_todo_order_level_arrow, "field 'business_my_todo_order_level_arrow'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_time_arrow, "field 'business_my_todo_order_time_arrow'");
    target.business_my_todo_order_time_arrow = finder.castView(view, R.id.business_my_todo_order_time_arrow, "field 'business_my_todo_order_time_arrow'");
  }

  /**
   * Clears every bound view so the fragment holds no views after onDestroyView. Handlers that
   * arrive later would find these fields null.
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
