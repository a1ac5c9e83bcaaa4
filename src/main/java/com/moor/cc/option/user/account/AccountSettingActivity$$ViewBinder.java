package com.moor.cc.option.user.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Sets up AccountSettingActivity's click handlers. No fields are bound, so unbind has nothing to
 * clear.
 */
public class AccountSettingActivity$$ViewBinder<T extends com.moor.cc.option.user.account.AccountSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each row must exist in the layout, or the binding fails. Taps pass through
    // DebouncingOnClickListener, which filters rapid repeats.
    view = finder.findRequiredView(source, 2131689672, "method 'onClick_loginOff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_loginOff();
      }
    });
    view = finder.findRequiredView(source, 2131689667, "method 'onClick_Push'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_Push();
      }
    });
    view = finder.findRequiredView(source, 2131689668, "method 'onClick_WebChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_WebChat();
      }
    });
    view = finder.findRequiredView(source, 2131689669, "method 'onClick_NewMsg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_NewMsg();
      }
    });
    view = finder.findRequiredView(source, 2131689670, "method 'onClick_AboutMe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_AboutMe();
      }
    });
    view = finder.findRequiredView(source, 2131689671, "method 'onClick_DelCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_DelCache();
      }
    });
  }

  /**
   * Empty because only click listeners were set.
   */
  @Override public void unbind(T target) {
  }
}
