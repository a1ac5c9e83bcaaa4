package com.moor.cc.option.user.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

/**
 * Binds AccountFragment's fields and click handlers to views in the inflated layout. Every view is
 * looked up as required, so a missing id fails the binding instead of leaving a null field.
 */
public class AccountFragment$$ViewBinder<T extends com.moor.cc.option.user.account.AccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar view fills mUIAvatar and also carries onClick_Avatar, so one lookup serves both.
    view = finder.findRequiredView(source, 2131689674, "field 'mUIAvatar' and method 'onClick_Avatar'");
    target.mUIAvatar = finder.castView(view, 2131689674, "field 'mUIAvatar'");
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a burst of taps
    // makes one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_Avatar();
      }
    });
    view = finder.findRequiredView(source, R.id.account_detail_tv_name, "field 'mUIUsrName'");
    target.mUIUsrName = finder.castView(view, R.id.account_detail_tv_name, "field 'mUIUsrName'");
    view = finder.findRequiredView(source, R.id.account_detail_tv_code, "field 'mUIUsrCode'");
    target.mUIUsrCode = finder.castView(view, R.id.account_detail_tv_code, "field 'mUIUsrCode'");
    view = finder.findRequiredView(source, R.id.toolbar_notif_isread, "field 'mUINotifyFlag'");
    target.mUINotifyFlag = finder.castView(view, R.id.toolbar_notif_isread, "field 'mUINotifyFlag'");
    // The rows from here on are bound for clicks only, and no field keeps them.
    view = finder.findRequiredView(source, 2131689673, "method 'onClick_Mine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_Mine();
      }
    });
    view = finder.findRequiredView(source, 2131689677, "method 'onClick_Workbench'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_Workbench();
      }
    });
    view = finder.findRequiredView(source, 2131689679, "method 'onClick_Report'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_Report();
      }
    });
    view = finder.findRequiredView(source, 2131689681, "method 'onClick_Contact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_Contact();
      }
    });
    // onClick_BBS has an empty body, so this row takes taps but does nothing.
    view = finder.findRequiredView(source, 2131689683, "method 'onClick_BBS'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_BBS();
      }
    });
    view = finder.findRequiredView(source, 2131689687, "method 'onClick_Setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_Setting();
      }
    });
    view = finder.findRequiredView(source, 2131689685, "method 'onClick_Service'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick_Service();
      }
    });
  }

  /**
   * Only the four field-backed views are cleared. Click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mUIAvatar = null;
    target.mUIUsrName = null;
    target.mUIUsrCode = null;
    target.mUINotifyFlag = null;
  }
}
