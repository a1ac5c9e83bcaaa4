/*
 * Connects the seven view fields of AllERPFragment to their views in the layout and clears them
 * again. bind looks up each id in the given source through the finder, casts the view to the
 * field's declared type and stores it in the target. unbind sets the same seven fields back to
 * null, so the fragment holds no views once its view is gone. The quoted text with each lookup
 * names the field in the finder's error reports.
 */
package com.moor.cc.options.ma.business;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class AllERPFragment$$ViewBinder<T extends com.moor.cc.options.ma.business.AllERPFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair looks the view up by id and then casts it. A missing id or a view of the wrong
    // type is therefore reported when binding, not on first use.
    view = finder.findRequiredView(source, R.id.business_my_todo_acount, "field 'mBusinessMyTodoAcount'");
    target.mBusinessMyTodoAcount = finder.castView(view, R.id.business_my_todo_acount, "field 'mBusinessMyTodoAcount'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    target.mBusinessMyTodoOrder = finder.castView(view, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    view = finder.findRequiredView(source, R.id.business_all_plv, "field 'mBusinessAllPlv'");
    target.mBusinessAllPlv = finder.castView(view, R.id.business_all_plv, "field 'mBusinessAllPlv'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_level, "field 'business_my_todo_order_level'");
    target.business_my_todo_order_level = finder.castView(view, R.id.business_my_todo_order_level, "field 'business_my_todo_order_level'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_time, "field 'mBusinessTimeOrder'");
    target.mBusinessTimeOrder = finder.castView(view, R.id.business_my_todo_order_time, "field 'mBusinessTimeOrder'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_level_arrow, "field 'business_my_todo_order_level_arrow'");
    target.business_my_todo_order_level_arrow = finder.castView(view, R.id.business_my_todo_order_level_arrow, "field 'business_my_todo_order_level_arrow'");
    view = finder.findRequiredView(source, R.id.business_my_todo_order_time_arrow, "field 'business_my_todo_order_time_arrow'");
    target.business_my_todo_order_time_arrow = finder.castView(view, R.id.business_my_todo_order_time_arrow, "field 'business_my_todo_order_time_arrow'");
  }

  /**
   * Nulls exactly the fields set in bind. The fragment reaches this through ButterKnife.unbind in
   * onDestroyView.
   */
  @Override
  public void unbind(T target) {
    target.mBusinessMyTodoAcount = null;
    target.mBusinessMyTodoOrder = null;
    target.mBusinessAllPlv = null;
    target.business_my_todo_order_level = null;
    target.mBusinessTimeOrder = null;
    target.business_my_todo_order_level_arrow = null;
    target.business_my_todo_order_time_arrow = null;
  }
}
