/*
 * Connects the company contacts screen's view fields to views found by ID in a given source, and
 * clears those fields again. bind looks up each of twelve IDs with the finder, then casts the
 * result to the field's declared type. The quoted field name in each call is the label used if a
 * view is missing or has the wrong type. unbind sets the same twelve fields back to null, so the
 * target no longer holds references to the views.
 */
package com.moor.cc.option.call.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.views.easyrecyclerview.recyclerview.EasyRecyclerView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyFloatingImageView;
import com.moor.cc.common.views.recyclerviewsidebar.EasyRecyclerViewSidebar;

public class CompanyContactsActivity$$ViewBinder<T extends CompanyContactsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how an ID is searched within source. Every lookup here uses the required
   * variant, so a layout lacking any of these IDs stops binding instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup; each value only lives until the matching
    // cast assigns it to the target field.
    View view;
    view = finder.findRequiredView(source, R.id.titlebar_back, "field 'mTitlebarBack'");
    target.mTitlebarBack = (ImageButton) finder.castView(view, R.id.titlebar_back, "field 'mTitlebarBack'");
    view = finder.findRequiredView(source, R.id.titlebar_name, "field 'mTitlebarName'");
    target.mTitlebarName = (TextView) finder.castView(view, R.id.titlebar_name, "field 'mTitlebarName'");
    view = finder.findRequiredView(source, R.id.titlebar_add, "field 'mTitlebarAdd'");
    target.mTitlebarAdd = (ImageButton) finder.castView(view, R.id.titlebar_add, "field 'mTitlebarAdd'");
    view = finder.findRequiredView(source, R.id.titlebar_done, "field 'mTitlebarDone'");
    target.mTitlebarDone = (ImageButton) finder.castView(view, R.id.titlebar_done, "field 'mTitlebarDone'");
    view = finder.findRequiredView(source, R.id.titlebar_menu, "field 'mTitlebarMenu'");
    target.mTitlebarMenu = (ImageButton) finder.castView(view, R.id.titlebar_menu, "field 'mTitlebarMenu'");
    view = finder.findRequiredView(source, R.id.company_contacts_section_rv, "field 'mCompanyContactsSectionRv'");
    target.mCompanyContactsSectionRv = (EasyRecyclerView) finder.castView(view, R.id.company_contacts_section_rv, "field 'mCompanyContactsSectionRv'");
    view = finder.findRequiredView(source, R.id.company_contacts_section_sidebar, "field 'mCompanyContactsSectionSidebar'");
    target.mCompanyContactsSectionSidebar = (EasyRecyclerViewSidebar) finder.castView(view, R.id.company_contacts_section_sidebar, "field 'mCompanyContactsSectionSidebar'");
    view = finder.findRequiredView(source, R.id.company_contacts_section_floating_iv, "field 'mCompanyContactsSectionFloatingIv'");
    target.mCompanyContactsSectionFloatingIv = (EasyFloatingImageView) finder.castView(view, R.id.company_contacts_section_floating_iv, "field 'mCompanyContactsSectionFloatingIv'");
    view = finder.findRequiredView(source, R.id.company_contacts_section_floating_tv, "field 'mCompanyContactsSectionFloatingTv'");
    target.mCompanyContactsSectionFloatingTv = (TextView) finder.castView(view, R.id.company_contacts_section_floating_tv, "field 'mCompanyContactsSectionFloatingTv'");
    view = finder.findRequiredView(source, R.id.company_contacts_section_floating_rl, "field 'mCompanyContactsSectionFloatingRl'");
    target.mCompanyContactsSectionFloatingRl = (RelativeLayout) finder.castView(view, R.id.company_contacts_section_floating_rl, "field 'mCompanyContactsSectionFloatingRl'");
    // The field and ID names are spelled as they stand in the activity and layout, so a rename
    // must change both places together.
    view = finder.findRequiredView(source, R.id.device_contacts_btn_serach, "field 'mDeviceContactsBtnSerach'");
    target.mDeviceContactsBtnSerach = (Button) finder.castView(view, R.id.device_contacts_btn_serach, "field 'mDeviceContactsBtnSerach'");
    view = finder.findRequiredView(source, R.id.company_contacts_ll_title, "field 'mCompanyContactsLlTitle'");
    target.mCompanyContactsLlTitle = (LinearLayout) finder.castView(view, R.id.company_contacts_ll_title, "field 'mCompanyContactsLlTitle'");
  }

  /**
   * After this runs, every bound field on the target is null. Any listener or callback that still
   * touches these views would then hit null.
   */
  @Override public void unbind(T target) {
    target.mTitlebarBack = null;
    target.mTitlebarName = null;
    target.mTitlebarAdd = null;
    target.mTitlebarDone = null;
    target.mTitlebarMenu = null;
    target.mCompanyContactsSectionRv = null;
    target.mCompanyContactsSectionSidebar = null;
    target.mCompanyContactsSectionFloatingIv = null;
    target.mCompanyContactsSectionFloatingTv = null;
    target.mCompanyContactsSectionFloatingRl = null;
    target.mDeviceContactsBtnSerach = null;
    target.mCompanyContactsLlTitle = null;
  }
}
