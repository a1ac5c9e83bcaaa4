/*
 * Binds the fragment's layout views to its fields and routes clicks on the level and time sort
 * headers to the fragment's onClick. bind takes each view through the same two steps: it looks the
 * view up as required, then casts it to the field's type and stores it. Only the two sort headers
 * get a click listener as well. unbind clears every field that bind set, so the fragment does not
 * hold views after its layout is gone.
 */
package com.moor.cc.options.ma.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class MyAddBusinessFragment$$ViewBinder<T extends MyAddBusinessFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the id is absent from the layout; the quoted text
    // names the field or method so that failure says which binding broke.
    view = finder.findRequiredView(source, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    target.mBusinessMyTodoOrder = finder.castView(view, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    view = finder.findRequiredView(source, R.id.business_my_todo_acount, "field 'mBusinessMyTodoAcount'");
    target.mBusinessMyTodoAcount = finder.castView(view, R.id.business_my_todo_acount, "field 'mBusinessMyTodoAcount'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_level, "field 'business_my_todo_order_level' and method 'onClick'");
    target.business_my_todo_order_level = finder.castView(view, R.id.business_my_todo_order_level, "field 'business_my_todo_order_level'");
    // The debouncing listener collapses rapid repeated taps into one, so a double tap does not
    // start two refreshes; both headers share the fragment's single onClick, which switches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.business_my_todo_order_time, "field 'mBusinessTimeOrder' and method 'onClick'");
    target.mBusinessTimeOrder = finder.castView(view, R.id.business_my_todo_order_time, "field 'mBusinessTimeOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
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

  @Override
  public void unbind(T target) {
    // Only the view fields that bind assigns are nulled here; the click listeners stay attached to
    // the views themselves.
    target.mBusinessMyTodoOrder = null;
    target.mBusinessMyTodoAcount = null;
    target.business_my_todo_order_level = null;
    target.mBusinessTimeOrder = null;
    target.business_my_todo_order_level_arrow = null;
    target.business_my_todo_order_time_arrow = null;
  }
}
