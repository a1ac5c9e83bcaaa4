/*
 * Fills CallActivity's view fields from a layout and empties them again, following ButterKnife's
 * ViewBinder contract. bind looks up each resource id through the supplied Finder in a fixed
 * order, casts the found view to the field's declared type, and stores it on the target. unbind
 * sets the same 33 fields back to null. bind needs the target's layout to be in place already,
 * because every lookup is required. unbind is its counterpart when the target is torn down, so the
 * activity stops holding its views.
 */
package com.moor.cc.option.call.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;

/**
 * The type bound T accepts any CallActivity subclass as target. The fields are written directly,
 * so they must stay visible to this package and keep the names and types used here.
 */
public class CallActivity$$ViewBinder<T extends com.moor.cc.option.call.activity.CallActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder searches, such as an Activity or a View. The same Finder is used
   * for every lookup, so all fields come from one view hierarchy.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // One scratch variable is reused for every lookup. Each field is assigned right after its own
    // lookup, so a failure midway leaves earlier fields set and later ones untouched.
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field in that error. A layout edit that drops an id therefore shows up at bind
    // time rather than as a later null access.
    view = finder.findRequiredView(source, R.id.titlebar_back, "field 'mTitlebarBack'");
    // castView converts to the field's declared type, here ImageButton. If the layout uses another
    // widget class for this id, binding stops with an error that names the field.
    target.mTitlebarBack = finder.castView(view, R.id.titlebar_back, "field 'mTitlebarBack'");
    view = finder.findRequiredView(source, R.id.titlebar_name, "field 'mTitlebarName'");
    target.mTitlebarName = finder.castView(view, R.id.titlebar_name, "field 'mTitlebarName'");
    view = finder.findRequiredView(source, R.id.titlebar_add, "field 'mTitlebarAdd'");
    target.mTitlebarAdd = finder.castView(view, R.id.titlebar_add, "field 'mTitlebarAdd'");
    view = finder.findRequiredView(source, R.id.titlebar_done, "field 'mTitlebarDone'");
    target.mTitlebarDone = finder.castView(view, R.id.titlebar_done, "field 'mTitlebarDone'");
    view = finder.findRequiredView(source, R.id.titlebar_menu, "field 'mTitlebarMenu'");
    target.mTitlebarMenu = finder.castView(view, R.id.titlebar_menu, "field 'mTitlebarMenu'");
    // Each bottom tab binds an icon, a label and a RelativeLayout container. CallActivity attaches
    // its click handling to the container ids.
    view = finder.findRequiredView(source, R.id.call_iv_tab_phone_contact, "field 'mCallIvTabPhoneContact'");
    target.mCallIvTabPhoneContact = finder.castView(view, R.id.call_iv_tab_phone_contact, "field 'mCallIvTabPhoneContact'");
    view = finder.findRequiredView(source, R.id.call_tv_tab_phone_contact, "field 'mCallTvTabPhoneContact'");
    target.mCallTvTabPhoneContact = finder.castView(view, R.id.call_tv_tab_phone_contact, "field 'mCallTvTabPhoneContact'");
    view = finder.findRequiredView(source, R.id.call_rl_tab_phone_contact, "field 'mCallRlTabPhoneContact'");
    target.mCallRlTabPhoneContact = finder.castView(view, R.id.call_rl_tab_phone_contact, "field 'mCallRlTabPhoneContact'");
    view = finder.findRequiredView(source, R.id.call_iv_tab_dial, "field 'mCallIvTabDial'");
    target.mCallIvTabDial = finder.castView(view, R.id.call_iv_tab_dial, "field 'mCallIvTabDial'");
    view = finder.findRequiredView(source, R.id.call_tv_tab_dial, "field 'mCallTvTabDial'");
    target.mCallTvTabDial = finder.castView(view, R.id.call_tv_tab_dial, "field 'mCallTvTabDial'");
    view = finder.findRequiredView(source, R.id.call_rl_tab_dial, "field 'mCallRlTabDial'");
    target.mCallRlTabDial = finder.castView(view, R.id.call_rl_tab_dial, "field 'mCallRlTabDial'");
    view = finder.findRequiredView(source, R.id.call_iv_tab_company_contacts, "field 'mCallIvTabCompanyContacts'");
    target.mCallIvTabCompanyContacts = finder.castView(view, R.id.call_iv_tab_company_contacts, "field 'mCallIvTabCompanyContacts'");
    view = finder.findRequiredView(source, R.id.call_tv_tab_company_contacts, "field 'mCallTvTabCompanyContacts'");
    target.mCallTvTabCompanyContacts = finder.castView(view, R.id.call_tv_tab_company_contacts, "field 'mCallTvTabCompanyContacts'");
    view = finder.findRequiredView(source, R.id.call_rl_tab_company_contacts, "field 'mCallRlTabCompanyContacts'");
    target.mCallRlTabCompanyContacts = finder.castView(view, R.id.call_rl_tab_company_contacts, "field 'mCallRlTabCompanyContacts'");
    view = finder.findRequiredView(source, R.id.call_rl_tab_bottom, "field 'mCallRlTabBottom'");
    target.mCallRlTabBottom = finder.castView(view, R.id.call_rl_tab_bottom, "field 'mCallRlTabBottom'");
    view = finder.findRequiredView(source, R.id.call_btn_serach, "field 'mCallBtnSerach'");
    target.mCallBtnSerach = finder.castView(view, R.id.call_btn_serach, "field 'mCallBtnSerach'");
    view = finder.findRequiredView(source, R.id.call_ll_serach, "field 'mCallLlSerach'");
    target.mCallLlSerach = finder.castView(view, R.id.call_ll_serach, "field 'mCallLlSerach'");
    view = finder.findRequiredView(source, R.id.call_view_divider, "field 'mCallViewDivider'");
    // The divider field is typed as plain View, so the found view is stored without a cast and any
    // widget class at this id is accepted.
    target.mCallViewDivider = view;
    view = finder.findRequiredView(source, R.id.call_my_plv, "field 'mCallMyPlv'");
    target.mCallMyPlv = finder.castView(view, R.id.call_my_plv, "field 'mCallMyPlv'");
    view = finder.findRequiredView(source, R.id.call_ll_dail, "field 'mCallLlDail'");
    target.mCallLlDail = finder.castView(view, R.id.call_ll_dail, "field 'mCallLlDail'");
    // The number field and the keys below feed CallActivity's shared key listener, which reads and
    // rewrites this EditText on every press.
    view = finder.findRequiredView(source, R.id.call_dialplate_edittext_phonenum, "field 'mCallDialplateEdittextPhonenum'");
    target.mCallDialplateEdittextPhonenum = finder.castView(view, R.id.call_dialplate_edittext_phonenum, "field 'mCallDialplateEdittextPhonenum'");
    // Keys are bound as 1 through 9, then the call key, then 0 and delete, matching field
    // declaration order. The order only decides which missing id is reported first.
    view = finder.findRequiredView(source, R.id.call_dialNum1, "field 'mCallDialNum1'");
    target.mCallDialNum1 = finder.castView(view, R.id.call_dialNum1, "field 'mCallDialNum1'");
    view = finder.findRequiredView(source, R.id.call_dialNum2, "field 'mCallDialNum2'");
    target.mCallDialNum2 = finder.castView(view, R.id.call_dialNum2, "field 'mCallDialNum2'");
    view = finder.findRequiredView(source, R.id.call_dialNum3, "field 'mCallDialNum3'");
    target.mCallDialNum3 = finder.castView(view, R.id.call_dialNum3, "field 'mCallDialNum3'");
    view = finder.findRequiredView(source, R.id.call_dialNum4, "field 'mCallDialNum4'");
    target.mCallDialNum4 = finder.castView(view, R.id.call_dialNum4, "field 'mCallDialNum4'");
    view = finder.findRequiredView(source, R.id.call_dialNum5, "field 'mCallDialNum5'");
    target.mCallDialNum5 = finder.castView(view, R.id.call_dialNum5, "field 'mCallDialNum5'");
    view = finder.findRequiredView(source, R.id.call_dialNum6, "field 'mCallDialNum6'");
    target.mCallDialNum6 = finder.castView(view, R.id.call_dialNum6, "field 'mCallDialNum6'");
    view = finder.findRequiredView(source, R.id.call_dialNum7, "field 'mCallDialNum7'");
    target.mCallDialNum7 = finder.castView(view, R.id.call_dialNum7, "field 'mCallDialNum7'");
    view = finder.findRequiredView(source, R.id.call_dialNum8, "field 'mCallDialNum8'");
    target.mCallDialNum8 = finder.castView(view, R.id.call_dialNum8, "field 'mCallDialNum8'");
    view = finder.findRequiredView(source, R.id.call_dialNum9, "field 'mCallDialNum9'");
    target.mCallDialNum9 = finder.castView(view, R.id.call_dialNum9, "field 'mCallDialNum9'");
    view = finder.findRequiredView(source, R.id.call_dial_call, "field 'mCallDialCall'");
    target.mCallDialCall = finder.castView(view, R.id.call_dial_call, "field 'mCallDialCall'");
    view = finder.findRequiredView(source, R.id.call_dialNum0, "field 'mCallDialNum0'");
    target.mCallDialNum0 = finder.castView(view, R.id.call_dialNum0, "field 'mCallDialNum0'");
    view = finder.findRequiredView(source, R.id.call_dial_delete, "field 'mCallDialDelete'");
    target.mCallDialDelete = finder.castView(view, R.id.call_dial_delete, "field 'mCallDialDelete'");
  }

  /**
   * Sets all 33 fields to null in the same order bind filled them. After this the view fields read
   * null, which is the state CallActivity's query callback tests before touching the list.
   */
  @Override public void unbind(T target) {
    target.mTitlebarBack = null;
    target.mTitlebarName = null;
    target.mTitlebarAdd = null;
    target.mTitlebarDone = null;
    target.mTitlebarMenu = null;
    target.mCallIvTabPhoneContact = null;
    target.mCallTvTabPhoneContact = null;
    target.mCallRlTabPhoneContact = null;
    target.mCallIvTabDial = null;
    target.mCallTvTabDial = null;
    target.mCallRlTabDial = null;
    target.mCallIvTabCompanyContacts = null;
    target.mCallTvTabCompanyContacts = null;
    target.mCallRlTabCompanyContacts = null;
    target.mCallRlTabBottom = null;
    target.mCallBtnSerach = null;
    target.mCallLlSerach = null;
    target.mCallViewDivider = null;
    target.mCallMyPlv = null;
    target.mCallLlDail = null;
    target.mCallDialplateEdittextPhonenum = null;
    target.mCallDialNum1 = null;
    target.mCallDialNum2 = null;
    target.mCallDialNum3 = null;
    target.mCallDialNum4 = null;
    target.mCallDialNum5 = null;
    target.mCallDialNum6 = null;
    target.mCallDialNum7 = null;
    target.mCallDialNum8 = null;
    target.mCallDialNum9 = null;
    target.mCallDialCall = null;
    target.mCallDialNum0 = null;
    target.mCallDialDelete = null;
  }
}
