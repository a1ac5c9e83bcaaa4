/*
 * Connects CustomerNewDetailActivity's package-visible view fields and click handlers to the
 * inflated layout for ButterKnife. bind runs once the layout is in place. For each id it calls
 * findRequiredView, casts the view to the field's declared type and stores it on the target. For
 * six ids it also installs a click listener that calls the matching activity method. unbind later
 * nulls the nineteen view fields again, while the click listeners stay on their views.
 */
package com.moor.cc.option.customer.customer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;
import com.moor.cc.common.views.NumberTextView;
import com.moor.cc.common.views.expandablelayout.ExpandableLayout;

/**
 * The bound T only has to be the activity or a subclass of it. Every field written here must stay
 * non-private in the activity so that this binder, in the same package, can assign it.
 */
public class CustomerNewDetailActivity$$ViewBinder<T extends CustomerNewDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The description string of each lookup only feeds the error ButterKnife raises when the
     * layout lacks that id. A layout missing any of these ids therefore makes bind throw, instead
     * of leaving a field null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // One local holds every looked-up view in turn. Each step overwrites it before the next
        // cast or listener uses it.
        View view;
        view = finder.findRequiredView(source, R.id.customer_detail_ll_stable_field, "field 'customer_detail_ll_stable_field'");
        target.customer_detail_ll_stable_field = finder.castView(view, R.id.customer_detail_ll_stable_field, "field 'customer_detail_ll_stable_field'");

        view = finder.findRequiredView(source, R.id.customer_detail_ll_custom_field, "field 'customer_detail_ll_custom_field'");
        target.customer_detail_ll_custom_field = finder.castView(view, R.id.customer_detail_ll_custom_field, "field 'customer_detail_ll_custom_field'");

        view = finder.findRequiredView(source, R.id.customer_detail_ll_file, "field 'customer_detail_ll_file'");
        target.customer_detail_ll_file = finder.castView(view, R.id.customer_detail_ll_file, "field 'customer_detail_ll_file'");

        view = finder.findRequiredView(source, R.id.customer_detail_phone_ll, "field 'customer_detail_phone_ll'");
        target.customer_detail_phone_ll = finder.castView(view, R.id.customer_detail_phone_ll, "field 'customer_detail_phone_ll'");

        view = finder.findRequiredView(source, R.id.customer_detail_weixin_ll, "field 'customer_detail_weixin_ll'");
        target.customer_detail_weixin_ll = finder.castView(view, R.id.customer_detail_weixin_ll, "field 'customer_detail_weixin_ll'");

        view = finder.findRequiredView(source, R.id.customer_detail_email_ll, "field 'customer_detail_email_ll'");
        target.customer_detail_email_ll = finder.castView(view, R.id.customer_detail_email_ll, "field 'customer_detail_email_ll'");

        view = finder.findRequiredView(source, R.id.customer_detail_title_tv, "field 'customer_detail_title_tv'");
        target.customer_detail_title_tv = finder.castView(view, R.id.customer_detail_title_tv, "field 'customer_detail_title_tv'");

        view = finder.findRequiredView(source, R.id.customer_detail_title_name_tv, "field 'customer_detail_title_name_tv'");
        target.customer_detail_title_name_tv = finder.castView(view, R.id.customer_detail_title_name_tv, "field 'customer_detail_title_name_tv'");

        view = finder.findRequiredView(source, R.id.customer_name_tv, "field 'customer_name_tv'");
        target.customer_name_tv = finder.castView(view, R.id.customer_name_tv, "field 'customer_name_tv'");

        view = finder.findRequiredView(source, R.id.customer_tv_createTime, "field 'customer_tv_createTime'");
        target.customer_tv_createTime = finder.castView(view, R.id.customer_tv_createTime, "field 'customer_tv_createTime'");

        view = finder.findRequiredView(source, R.id.customer_tv_lastUpdateTime, "field 'customer_tv_lastUpdateTime'");
        target.customer_tv_lastUpdateTime = finder.castView(view, R.id.customer_tv_lastUpdateTime, "field 'customer_tv_lastUpdateTime'");

        view = finder.findRequiredView(source, R.id.customer_tv_lastContactTime, "field 'customer_tv_lastContactTime'");
        target.customer_tv_lastContactTime = finder.castView(view, R.id.customer_tv_lastContactTime, "field 'customer_tv_lastContactTime'");

        // Here the layout id (customer_new_detail_mask) and the field name
        // (customer_new_detail_mask_ll) differ. The id must keep matching the activity's @Bind
        // annotation, not the field name.
        view = finder.findRequiredView(source, R.id.customer_new_detail_mask, "field 'customer_new_detail_mask_ll'");
        target.customer_new_detail_mask_ll = finder.castView(view, R.id.customer_new_detail_mask, "field 'customer_new_detail_mask_ll'");

        view = finder.findRequiredView(source, R.id.customer_detail_ll, "field 'customer_detail_ll'");
        target.customer_detail_ll = finder.castView(view, R.id.customer_detail_ll, "field 'customer_detail_ll'");

        // The description names both the field and the click method because this single lookup
        // serves both jobs.
        view = finder.findRequiredView(source, R.id.customer_new_plan_iv, "field 'customer_new_plan_iv' and method 'click_new_plan'");
        target.customer_new_plan_iv = finder.castView(view, R.id.customer_new_plan_iv, "field 'customer_new_plan_iv'");
        // ButterKnife's debouncing listener drops a click that arrives before its re-enable,
        // posted to the main thread, has run. A quick double tap therefore calls click_new_plan
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_new_plan();
            }
        });

        // The work-order button follows the same pattern. The id and field keep the spelling
        // workdorder used by the activity's @Bind annotation.
        view = finder.findRequiredView(source, R.id.customer_new_workdorder_iv, "field 'customer_new_workdorder_iv' and method 'click_new_workorder'");
        target.customer_new_workdorder_iv = finder.castView(view, R.id.customer_new_workdorder_iv, "field 'customer_new_workdorder_iv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_new_workorder();
            }
        });

        view = finder.findRequiredView(source, R.id.customer_new_plan_tv, "field 'customer_new_plan_tv'");
        target.customer_new_plan_tv = finder.castView(view, R.id.customer_new_plan_tv, "field 'customer_new_plan_tv'");

        view = finder.findRequiredView(source, R.id.customer_new_workorder_tv, "field 'customer_new_workorder_tv'");
        target.customer_new_workorder_tv = finder.castView(view, R.id.customer_new_workorder_tv, "field 'customer_new_workorder_tv'");

        // The expandable layout is only stored on the activity. No listener is attached to it
        // here.
        view = finder.findRequiredView(source, R.id.customer_detail_expand, "field 'customer_detail_expand'");
        target.customer_detail_expand = finder.castView(view, R.id.customer_detail_expand, "field 'customer_detail_expand'");

        // The four history views get a click listener but no field, so unbind has nothing to clear
        // for them.
        view = finder.findRequiredView(source, R.id.customer_detail_history, "method 'click_contact_history'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_contact_history();
            }
        });

        view = finder.findRequiredView(source, R.id.customer_detail_paln_history, "method 'click_contact_plan_history'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_contact_plan_history();
            }
        });

        view = finder.findRequiredView(source, R.id.customer_detail_workorder_history, "method 'click_contact_workorder_history'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_contact_workorder_history();
            }
        });

        view = finder.findRequiredView(source, R.id.customer_detail_actionlog_history, "method 'click_contact_actionlog'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click_contact_actionlog();
            }
        });


    }

    /**
     * Nulls exactly the nineteen fields that bind assigned, in the same order. Listeners already
     * on the views are not removed here, so their callbacks still hold target.
     */
    @Override
    public void unbind(T target) {

        target.customer_detail_ll_stable_field = null;
        target.customer_detail_ll_custom_field = null;
        target.customer_detail_ll_file = null;
        target.customer_detail_phone_ll = null;
        target.customer_detail_weixin_ll = null;
        target.customer_detail_email_ll = null;
        target.customer_detail_title_tv = null;
        target.customer_detail_title_name_tv = null;
        target.customer_name_tv = null;
        target.customer_tv_createTime = null;
        target.customer_tv_lastUpdateTime = null;
        target.customer_tv_lastContactTime = null;
        target.customer_new_detail_mask_ll = null;
        target.customer_detail_ll = null;
        target.customer_new_plan_iv = null;
        target.customer_new_workdorder_iv = null;
        target.customer_new_plan_tv = null;
        target.customer_new_workorder_tv = null;
        target.customer_detail_expand = null;
    }
}
