/*
 * Butter Knife binder for CustomerSearchActivity. bind finds each form view in the given source by
 * its layout id, checks it against the field's type and stores it in the matching activity field.
 * It then attaches debounced click listeners so the reset and submit buttons both call
 * onViewClicked. bind must run before the activity reads any of these fields. unbind later sets
 * the same fields back to null.
 */
package com.moor.cc.option.customer.search.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;
import com.moor.cc.common.views.tagview.TagView;

/**
 * The type parameter accepts CustomerSearchActivity or any subclass. The fields are assigned
 * directly, so they must stay non-private and visible from this package.
 */
public class CustomerSearchActivity$$ViewBinder<T extends CustomerSearchActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is bound with the same two steps: findRequiredView, then castView. A layout
     * missing any listed id, or holding a view of another type, makes bind fail before the
     * activity uses the form.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final  T target, Object source) {
        // One local is reused for every lookup, because each view is needed only until it is cast
        // and stored.
        View view;
        // The quoted description names the field, and it appears in the error that
        // findRequiredView raises when the id is not found.
        view = finder.findRequiredView(source, R.id.customer_search_name_edt, "field 'mCustomerSearchNameEdt'");
        // castView checks the found view against the declared type. It reuses the same description
        // if the layout holds, for example, a TextView where an EditText is expected.
        target.mCustomerSearchNameEdt = (EditText) finder.castView(view, R.id.customer_search_name_edt, "field 'mCustomerSearchNameEdt'");
        view = finder.findRequiredView(source, R.id.customer_search_phone_edt, "field 'mCustomerSearchPhoneEdt'");
        target.mCustomerSearchPhoneEdt = (EditText) finder.castView(view, R.id.customer_search_phone_edt, "field 'mCustomerSearchPhoneEdt'");
        view = finder.findRequiredView(source, R.id.customer_search_address_value, "field 'mCustomerSearchAddressValue'");
        target.mCustomerSearchAddressValue = (TextView) finder.castView(view, R.id.customer_search_address_value, "field 'mCustomerSearchAddressValue'");
        view = finder.findRequiredView(source, R.id.customer_search_batch_edt, "field 'mCustomerSearchBatchEdt'");
        target.mCustomerSearchBatchEdt = (EditText) finder.castView(view, R.id.customer_search_batch_edt, "field 'mCustomerSearchBatchEdt'");
        view = finder.findRequiredView(source, R.id.customer_search_addfiled, "field 'mCustomerSearchAddfiled'");
        target.mCustomerSearchAddfiled = (LinearLayout) finder.castView(view, R.id.customer_search_addfiled, "field 'mCustomerSearchAddfiled'");
        view = finder.findRequiredView(source, R.id.customer_search_owner_value, "field 'mCustomerSearchOwnerValue'");
        target.mCustomerSearchOwnerValue = (TextView) finder.castView(view, R.id.customer_search_owner_value, "field 'mCustomerSearchOwnerValue'");
        view = finder.findRequiredView(source, R.id.customer_search_owner_select, "field 'mCustomerSearchOwnerSelect'");
        target.mCustomerSearchOwnerSelect = (RelativeLayout) finder.castView(view, R.id.customer_search_owner_select, "field 'mCustomerSearchOwnerSelect'");
        view = finder.findRequiredView(source, R.id.customer_search_address_select, "field 'mCustomerSearchAddressSelect'");
        target.mCustomerSearchAddressSelect = (RelativeLayout) finder.castView(view, R.id.customer_search_address_select, "field 'mCustomerSearchAddressSelect'");
        view = finder.findRequiredView(source, R.id.customer_search_time_value_start, "field 'mCustomerSearchTimeValueStart'");
        target.mCustomerSearchTimeValueStart = (TextView) finder.castView(view, R.id.customer_search_time_value_start, "field 'mCustomerSearchTimeValueStart'");
        view = finder.findRequiredView(source, R.id.customer_search_time_value_end, "field 'mCustomerSearchTimeValueEnd'");
        target.mCustomerSearchTimeValueEnd = (TextView) finder.castView(view, R.id.customer_search_time_value_end, "field 'mCustomerSearchTimeValueEnd'");
        view = finder.findRequiredView(source, R.id.customer_search_updatatime_value_start, "field 'mCustomerSearchUpdatatimeValueStart'");
        target.mCustomerSearchUpdatatimeValueStart = (TextView) finder.castView(view, R.id.customer_search_updatatime_value_start, "field 'mCustomerSearchUpdatatimeValueStart'");
        view = finder.findRequiredView(source, R.id.customer_search_updatatime_value_end, "field 'mCustomerSearchUpdatatimeValueEnd'");
        target.mCustomerSearchUpdatatimeValueEnd = (TextView) finder.castView(view, R.id.customer_search_updatatime_value_end, "field 'mCustomerSearchUpdatatimeValueEnd'");
        view = finder.findRequiredView(source, R.id.customer_search_createtime_value_start, "field 'mCustomerSearchCreatetimeValueStart'");
        target.mCustomerSearchCreatetimeValueStart = (TextView) finder.castView(view, R.id.customer_search_createtime_value_start, "field 'mCustomerSearchCreatetimeValueStart'");
        view = finder.findRequiredView(source, R.id.customer_search_createtime_value_end, "field 'mCustomerSearchCreatetimeValueEnd'");
        target.mCustomerSearchCreatetimeValueEnd = (TextView) finder.castView(view, R.id.customer_search_createtime_value_end, "field 'mCustomerSearchCreatetimeValueEnd'");
        // The two tag views are the app's own TagView widget. Their Java tags later hold the
        // selected status and source keys.
        view = finder.findRequiredView(source, R.id.customer_search_status_tagview, "field 'status_tg'");
        target.status_tg = (TagView) finder.castView(view, R.id.customer_search_status_tagview, "field 'status_tg'");
        view = finder.findRequiredView(source, R.id.customer_search_source_tagview, "field 'source_tg'");
        target.source_tg = (TagView) finder.castView(view, R.id.customer_search_source_tagview, "field 'source_tg'");
        // The reset button gets no field. It only gets a click listener, which is why the
        // description names the method rather than a field.
        view = finder.findRequiredView(source, R.id.customer_search_reset, "method 'onViewClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            // DebouncingOnClickListener drops a second click that arrives while one is still being
            // handled. A quick double tap therefore does not run reset or submit twice.
            @Override
            public void doClick(View v) {
                // Both buttons share one handler, and onViewClicked tells them apart by view id.
                target.onViewClicked(v);
            }
        });
        // The submit button is wired the same way as reset and reaches the same onViewClicked
        // method.
        view = finder.findRequiredView(source, R.id.customer_search_submit, "method 'onViewClicked'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * unbind clears exactly the sixteen fields that bind set. The click listeners stay attached to
     * the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.mCustomerSearchNameEdt = null;
        target.mCustomerSearchPhoneEdt = null;
        target.mCustomerSearchAddressValue = null;
        target.mCustomerSearchBatchEdt = null;
        target.mCustomerSearchAddfiled = null;
        target.mCustomerSearchOwnerValue = null;
        target.mCustomerSearchOwnerSelect = null;
        target.mCustomerSearchAddressSelect = null;
        target.mCustomerSearchTimeValueStart = null;
        target.mCustomerSearchTimeValueEnd = null;
        target.mCustomerSearchUpdatatimeValueStart = null;
        target.mCustomerSearchUpdatatimeValueEnd = null;
        target.mCustomerSearchCreatetimeValueStart = null;
        target.mCustomerSearchCreatetimeValueEnd = null;
        target.status_tg = null;
        target.source_tg = null;
    }
}
