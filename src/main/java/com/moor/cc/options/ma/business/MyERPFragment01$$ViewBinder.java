/*
 * Connects the four tab text views of MyERPFragment01 to their layout ids and gives each a click
 * listener that passes the clicked view to onViewClicked. Each listener is a
 * DebouncingOnClickListener, which suppresses clicks that come in quick succession. unbind clears
 * the four fields again.
 */
package com.moor.cc.options.ma.business;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class MyERPFragment01$$ViewBinder<T extends com.moor.cc.options.ma.business.MyERPFragment01> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.business_my_todo, "field 'mBusinessMyTodo' and method 'onViewClicked'");
    target.mBusinessMyTodo = finder.castView(view, R.id.business_my_todo, "field 'mBusinessMyTodo'");
    // All four listeners call the same method, and onViewClicked picks the tab from the view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // target is final so the anonymous listener can capture it.
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.business_my_create, "field 'mBusinessMyCreate' and method 'onViewClicked'");
    target.mBusinessMyCreate = finder.castView(view, R.id.business_my_create, "field 'mBusinessMyCreate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.business_my_add, "field 'mBusinessMyAdd' and method 'onViewClicked'");
    target.mBusinessMyAdd = finder.castView(view, R.id.business_my_add, "field 'mBusinessMyAdd'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.business_my_atention, "field 'mBusinessMyAtention' and method 'onViewClicked'");
    target.mBusinessMyAtention = finder.castView(view, R.id.business_my_atention, "field 'mBusinessMyAtention'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Clears only the fields; the click listeners stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.mBusinessMyTodo = null;
    target.mBusinessMyCreate = null;
    target.mBusinessMyAdd = null;
    target.mBusinessMyAtention = null;
  }
}
