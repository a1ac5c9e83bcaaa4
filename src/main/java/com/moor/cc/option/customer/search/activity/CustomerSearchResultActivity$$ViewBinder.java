/*
 * Attaches the seven views of CustomerSearchResultActivity's layout to its package-private fields,
 * and detaches them again. For each id, bind looks up the view in source through the Finder, which
 * fails if the view is missing, and the quoted field name labels that failure. The view is then
 * cast to the field's declared type. unbind nulls the same fields so the activity stops holding
 * the views.
 */
package com.moor.cc.option.customer.search.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class CustomerSearchResultActivity$$ViewBinder<T extends CustomerSearchResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView is generic, so the type each view is cast to follows the field's declared type in
    // the activity. Changing a field's type there changes the cast here.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack'");
    target.toolbarBack = finder.castView(view, R.id.toolbar_back, "field 'toolbarBack'");
    view = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'toolbarRightText'");
    target.toolbarRightText = finder.castView(view, R.id.toolbar_right_text, "field 'toolbarRightText'");
    view = finder.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    target.toolbarRightImg = finder.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.customer_indicator, "field 'customerIndicator'");
    target.customerIndicator = finder.castView(view, R.id.customer_indicator, "field 'customerIndicator'");
    view = finder.findRequiredView(source, R.id.customer_vp, "field 'customerVp'");
    target.customerVp = finder.castView(view, R.id.customer_vp, "field 'customerVp'");
  }

  /**
   * This must cover every field that bind sets. A field set there but left out here keeps its view
   * referenced after unbind.
   */
  @Override
  public void unbind(T target) {
    target.toolbarTitle = null;
    target.toolbarBack = null;
    target.toolbarRightText = null;
    target.toolbarRightImg = null;
    target.toolbar = null;
    target.customerIndicator = null;
    target.customerVp = null;
  }
}
