/*
 * Binds the views of a WebChatFragment's layout to its fields and connects the receive label's
 * clicks to the fragment's onClick. bind looks up each id with findRequiredView, which fails with
 * the given description if the view is absent, then casts it to the field's type. unbind sets the
 * same seven fields back to null, so the fragment no longer holds the views.
 */
package com.moor.cc.options.ma.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class WebChatFragment$$ViewBinder<T extends com.moor.cc.options.ma.fragment.WebChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webchat_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.webchat_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.webchat_vp, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.webchat_vp, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.webchat_search_iv, "field 'webchat_search_iv'");
    target.webchat_search_iv = finder.castView(view, R.id.webchat_search_iv, "field 'webchat_search_iv'");
    // The description names both a field and a method because this view also receives a click
    // listener below.
    view = finder.findRequiredView(source, R.id.webchat_receive_tv, "field 'webchat_receive_tv' and method 'onClick'");
    target.webchat_receive_tv = finder.castView(view, R.id.webchat_receive_tv, "field 'webchat_receive_tv'");
    // ButterKnife's debouncing listener forwards the click through doClick to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.webchat_dot_iv, "field 'webchat_dot_iv'");
    target.webchat_dot_iv = finder.castView(view, R.id.webchat_dot_iv, "field 'webchat_dot_iv'");
    // The divider and the mask are plain View fields, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.webchat_divider_view, "field 'webchat_divider_view'");
    target.webchat_divider_view = view;
    view = finder.findRequiredView(source, R.id.webchat_mask, "field 'webchat_mask'");
    target.webchat_mask = view;
  }

  @Override public void unbind(T target) {
    target.mIndicator = null;
    target.mViewPager = null;
    target.webchat_search_iv = null;
    target.webchat_receive_tv = null;
    target.webchat_dot_iv = null;
    target.webchat_divider_view = null;
    target.webchat_mask = null;
  }
}
