/*
 * Binds six view fields of a BusinessSearchActivity from its layout by id, and clears them again
 * on unbind. bind looks each id up as a required view, then casts it to the field's declared type.
 * For the business_my_todo_order view it also adds a click listener that forwards to the target's
 * onViewClicked. unbind sets the same six fields back to null.
 */
package com.moor.cc.options.ma.business.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

public class BusinessSearchActivity$$ViewBinder<T extends BusinessSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.business_search_ddm, "field 'mMenu'");
    target.mMenu = finder.castView(view, R.id.business_search_ddm, "field 'mMenu'");
    view = finder.findRequiredView(source, R.id.business_search_edt, "field 'mBusinessSearchEdt'");
    target.mBusinessSearchEdt = finder.castView(view, R.id.business_search_edt, "field 'mBusinessSearchEdt'");
    view = finder.findRequiredView(source, R.id.business_search_plv, "field 'mBusinessSearchPlv'");
    target.mBusinessSearchPlv = finder.castView(view, R.id.business_search_plv, "field 'mBusinessSearchPlv'");
    view = finder.findRequiredView(source, R.id.business_search_order, "field 'mBusinessSearchOrder'");
    target.mBusinessSearchOrder = finder.castView(view, R.id.business_search_order, "field 'mBusinessSearchOrder'");
    // The description names both the field and the click method, so a failure to find this id
    // reports both uses of the view.
    view = finder.findRequiredView(source, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder' and method 'onViewClicked'");
    target.mBusinessMyTodoOrder = finder.castView(view, R.id.business_my_todo_order, "field 'mBusinessMyTodoOrder'");
    // ButterKnife's DebouncingOnClickListener drops a click that follows another too quickly, so
    // showMenu cannot be started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.business_my_todo_acount, "field 'mBusinessToDoAcount'");
    target.mBusinessToDoAcount = finder.castView(view, R.id.business_my_todo_acount, "field 'mBusinessToDoAcount'");
  }

  /**
   * Clears exactly the fields that bind assigned; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.mMenu = null;
    target.mBusinessSearchEdt = null;
    target.mBusinessSearchPlv = null;
    target.mBusinessSearchOrder = null;
    target.mBusinessMyTodoOrder = null;
    target.mBusinessToDoAcount = null;
  }
}
