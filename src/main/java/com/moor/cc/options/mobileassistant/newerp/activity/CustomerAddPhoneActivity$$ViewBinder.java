/*
 * Binds three views of the phone-edit screen into CustomerAddPhoneActivity fields and sends clicks
 * on the back, done and add buttons to its one onViewClicked, which branches on the view id. bind
 * must run after the layout is set, because each lookup requires its view to be present in source.
 * unbind only clears the three fields and leaves the click listeners on the views.
 */
package com.moor.cc.options.mobileassistant.newerp.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class CustomerAddPhoneActivity$$ViewBinder<T extends CustomerAddPhoneActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar_name, "field 'mTitlebarName'");
        target.mTitlebarName = finder.castView(view, R.id.titlebar_name, "field 'mTitlebarName'");
        view = finder.findRequiredView(source, R.id.titlebar_done, "field 'mTitlebarDone' and method 'onViewClicked'");
        target.mTitlebarDone = finder.castView(view, R.id.titlebar_done, "field 'mTitlebarDone'");
        // The debouncing listener drops a repeat click that arrives before the previous one is
        // handled, so a fast double tap on done calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.phone_add_lin, "field 'mPhoneAddLin'");
        target.mPhoneAddLin = finder.castView(view, R.id.phone_add_lin, "field 'mPhoneAddLin'");
        // The back and add buttons are bound for clicks only and get no field.
        view = finder.findRequiredView(source, R.id.titlebar_back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.phone_add_btn, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTitlebarName = null;
        target.mTitlebarDone = null;
        target.mPhoneAddLin = null;
    }
}
