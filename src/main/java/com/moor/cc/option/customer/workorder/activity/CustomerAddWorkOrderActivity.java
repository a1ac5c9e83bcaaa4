/*
 * The flow picker lists the cached business flows that are not disabled. Picking one stores it in
 * flow and rebuilds the form from its first step's fields into mFields, and the file row into
 * mFiles. Picked documents come back through onActivityResult as rows under the file row. submit
 * reads both containers into two maps, merges them into one JSON object and posts it with the
 * customer id and the flow id.
 */
package com.moor.cc.option.customer.workorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.bottomselect.RadioBottonSelect;
import com.moor.cc.option.customer.utils.CustomerErpAddViewUtil;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MABusinessFlow;
import com.moor.cc.options.mobileassistant.model.MABusinessStep;
import com.moor.cc.options.mobileassistant.model.Option;
import com.vincent.filepicker.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a work order for a customer (extras "customerId", "customerName"): the agent picks a
 * flow, fills the form of its first step (built by CustomerErpAddViewUtil) and submits.
 */
public class CustomerAddWorkOrderActivity extends BaseSimpleActivity {
    private String customerId;
    /**
     * Null until a flow is picked; submit refuses to send while it is null.
     */
    private MABusinessFlow flow;
    private TextView mFlowName;
    private LinearLayout mFields;
    private LinearLayout mFiles;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_add_workorder_activity;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        customerId = getIntent().getStringExtra("customerId");
        ((TextView) findViewById(R.id.customer_workorder_customer_tv)).setText(getIntent().getStringExtra("customerName"));
        mFlowName = (TextView) findViewById(R.id.customer_workorder_flow_tv);
        mFields = (LinearLayout) findViewById(R.id.customer_workorder_fields);
        mFiles = (LinearLayout) findViewById(R.id.customer_workorder_file);
        getToolbar().setLeftText(getString(R.string.customer_detail)).setTitleName("新建工单")
                .setRightText("提交").setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(view -> submit());
        findViewById(R.id.customer_workorder_flow_rl).setOnClickListener(view -> pickFlow());
    }

    private void pickFlow() {
        // Kept parallel to options: both lists get the same flows in the same order, so a picked
        // position indexes this list directly.
        final List<MABusinessFlow> flows = new ArrayList<>();
        List<Option> options = new ArrayList<>();
        for (MABusinessFlow f : MobileAssitantCache.getInstance().getBusinessFlows()) {
            // Example: a cache of [A, B disabled, C] gives options [A, C], and position 1 picks C.
            if ("disable".equals(f.status)) {
                continue;
            }
            flows.add(f);
            Option o = new Option();
            o.key = f._id;
            o.name = f.name;
            options.add(o);
        }
        RadioBottonSelect select = new RadioBottonSelect(this, options);
        select.setOnClickListent(new RadioBottonSelect.OnClickListent() {
            @Override
            public void save(int position) {
                showFlow(flows.get(position));
            }

            @Override
            public void cancel() {
            }
        });
        select.show();
    }

    private void showFlow(MABusinessFlow picked) {
        flow = picked;
        mFlowName.setText(picked.name);
        // Both containers are cleared, so picking another flow replaces the whole form.
        mFields.removeAllViews();
        mFiles.removeAllViews();
        for (MABusinessStep step : picked.steps) {
            // Boolean.TRUE.equals treats a null isBegin as false. Every step marked as a beginning
            // adds its fields.
            if (Boolean.TRUE.equals(step.isBegin)) {
                CustomerErpAddViewUtil.createFlowCustomFields(this, step.stepFields, picked.fields, mFields, mFiles);
            }
        }
    }

    /**
     * The document picker started by the form's file row (request 1280): each picked file becomes
     * a row of that file row as the form reads it back, tagged with its type, its second child
     * the name carrying the file's key.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if (requestCode == 1280 && resultCode == RESULT_OK) {
            // This row is the one that the form builder put into mFiles; the new file rows are
            // added under it.
            LinearLayout already = (LinearLayout) mFiles.findViewById(R.id.erp_field_file_ll_already);
            for (String path : data.getStringArrayListExtra("paths")) {
                String name = Util.extractFileNameWithSuffix(path);
                RelativeLayout row = new RelativeLayout(this);
                // The tag is the text after the last dot, e.g. "a.pdf" gives "pdf". A name without
                // a dot gives the whole name, since lastIndexOf returns -1.
                row.setTag(name.substring(name.lastIndexOf('.') + 1));
                // An empty icon is added first, so that the name is the row's second child.
                row.addView(new ImageView(this));
                TextView file = new TextView(this);
                file.setText(name);
                file.setTag(path);
                row.addView(file);
                already.addView(row);
            }
        }
    }

    /**
     * Sends nothing until a flow is picked and both containers pass the form check.
     */
    private void submit() {
        if (flow == null) {
            ToastUtils.showShort("请选择工单类型");
            return;
        }
        HashMap<String, String> datas = new HashMap<>();
        HashMap<String, JSONArray> jadatas = new HashMap<>();
        // The || stops at the first failure, so mFiles is read only after mFields passes. Both
        // calls fill the same two maps.
        if (!CustomerErpAddViewUtil.submitFlowCustomerFields(this, datas, jadatas, mFields)
                || !CustomerErpAddViewUtil.submitFlowCustomerFields(this, datas, jadatas, mFiles)) {
            return;
        }
        JSONObject fields = new JSONObject();
        try {
            // String values go in first and array values after, so a key found in both maps ends
            // up with its array value.
            for (Map.Entry<String, String> e : datas.entrySet()) {
                fields.put(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, JSONArray> e : jadatas.entrySet()) {
                fields.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order is created for this customer with the picked flow's id and the merged fields.
        HttpManager.getInstance().addCustomerBusiness(user._id, customerId, flow._id, fields, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                if (HttpParser.getSucceed(responseStr)) {
                    ToastUtils.showShort("工单已创建");
                    finish();
                } else {
                    // The server's message is shown and the form stays filled for another try.
                    ToastUtils.showShort(HttpParser.getMessage(responseStr));
                }
            }

            @Override
            public void onFailed() {
                // On a network failure the form is kept too, so the agent can submit again.
                ToastUtils.showShort("提交失败");
            }
        });
    }
}
