/*
 * Connects a CustomerAddContactPlanActivity to its inflated views. bind looks up the time, client
 * and content views by id and casts each into its field on the activity. It also attaches
 * debounced click listeners that call onClick_SelectTime and onClick_Complete. unbind clears the
 * three field references again, but the click listeners stay on the views.
 */
package com.moor.cc.option.customer.plan.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.moor.cc.R;

public class CustomerAddContactPlanActivity$$ViewBinder<T extends CustomerAddContactPlanActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView reports an error when an id is not found in source, and castView reports
     * one when the view's type does not fit the field. The description string, such as "field
     * 'mUITime'", names the member in that error. The three fields are usable only after this
     * runs.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.customer_detail_tv_time, "field 'mUITime'");
        target.mUITime
                = finder.castView(view, R.id.customer_detail_tv_time, "field 'mUITime'");

        view = finder.findRequiredView(source, R.id.customer_detail_tv_client, "field 'mUIClient'");
        target.mUIClient
                = finder.castView(view, R.id.customer_detail_tv_client, "field 'mUIClient'");

        view = finder.findRequiredView(source, R.id.customer_detail_content_et, "field 'mUIContent'");
        target.mUIContent
                = finder.castView(view, R.id.customer_detail_content_et, "field 'mUIContent'");

        view = finder.findRequiredView(source, R.id.customer_detail_rl_time, "method 'onClick_SelectTime'");
        // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap on
        // the time row calls onClick_SelectTime once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick_SelectTime();
            }
        });

        view = finder.findRequiredView(source, R.id.toolbar_right_text, "method 'onClick_Complete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick_Complete();
            }
        });
    }

    /**
     * Only the view fields are nulled; the listeners set in bind remain attached to their views.
     */
    @Override
    public void unbind(T target) {
        target.mUITime = null;
        target.mUIClient = null;
        target.mUIContent = null;
    }
}
