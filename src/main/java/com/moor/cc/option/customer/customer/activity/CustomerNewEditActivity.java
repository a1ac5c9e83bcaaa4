/*
 * On open, queryCustomerInfo fills the form and keeps the loaded phone array in phones. save edits
 * that same array in place and sends name, title and the whole array with updateCustomer. Because
 * the array is kept, any further numbers and memos go back unchanged. A successful save posts the
 * two refresh events and closes the screen.
 */
package com.moor.cc.option.customer.customer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.event.CustomerListRefresh;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.options.mobileassistant.model.MACustomer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a customer's name, first phone and company (extra "customerId"). Saving posts MACustomer,
 * on which the detail screen reloads, and CustomerListRefresh for the lists.
 */
public class CustomerNewEditActivity extends BaseSimpleActivity {
    /**
     * Read once from the intent and used by both the load and the save.
     */
    private String customerId;
    private EditText mName;
    private EditText mPhone;
    private EditText mTitle;
    /** The phone list as loaded; the first number is replaced by the one typed. */
    private JSONArray phones = new JSONArray();

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_new_edit_activity;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        customerId = getIntent().getStringExtra("customerId");
        mName = (EditText) findViewById(R.id.customer_edit_name_et);
        mPhone = (EditText) findViewById(R.id.customer_edit_phone_et);
        mTitle = (EditText) findViewById(R.id.customer_edit_title_et);
        getToolbar().setLeftText(getString(R.string.customer_detail)).setTitleName("编辑客户")
                .setRightText("保存").setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(view -> save());
        // The load is asynchronous, so the fields stay empty until the reply comes back.
        HttpManager.getInstance().queryCustomerInfo(user._id, customerId, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    // A reply without a "data" object throws JSONException and only shows the
                    // load-failed toast.
                    JSONObject cust = new JSONObject(responseStr).getJSONObject("data");
                    mName.setText(cust.optString("name"));
                    mTitle.setText(cust.optString("title"));
                    // optJSONArray returns null when "phone" is missing or not an array, and an
                    // empty array is used then.
                    phones = cust.optJSONArray("phone") == null ? new JSONArray() : cust.getJSONArray("phone");
                    if (phones.length() > 0) {
                        // Only the first number is shown and edited.
                        mPhone.setText(phones.getJSONObject(0).optString("tel"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showShort("加载客户失败");
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.showShort("加载客户失败");
            }
        });
    }

    /**
     * The name is required after trimming. On a successful reply the screen closes; on any failure
     * the form stays.
     */
    private void save() {
        String name = mName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请填写客户名称");
            return;
        }
        JSONObject fields = new JSONObject();
        try {
            fields.put("name", name);
            fields.put("title", mTitle.getText().toString().trim());
            String tel = mPhone.getText().toString().trim();
            // Example: loaded [{tel:A,memo:m},{tel:B}] with C typed becomes
            // [{tel:C,memo:m},{tel:B}]. An empty input sets the first tel to "".
            if (phones.length() > 0) {
                phones.getJSONObject(0).put("tel", tel);
            } else if (!tel.isEmpty()) {
                phones.put(new JSONObject().put("tel", tel).put("memo", ""));
            }
            // This is the same array object that was loaded, edited in place, so its other entries
            // go back unchanged.
            fields.put("phone", phones);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance().updateCustomer(user._id, customerId, fields, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                if (HttpParser.getSucceed(responseStr)) {
                    ToastUtils.showShort("保存成功");
                    // Both events are sent before finish: one reloads the lists, and the empty
                    // MACustomer makes the detail screen reload.
                    RxBus.getInstance().send(new CustomerListRefresh());
                    RxBus.getInstance().send(new MACustomer());
                    finish();
                } else {
                    ToastUtils.showShort(HttpParser.getMessage(responseStr));
                }
            }

            @Override
            public void onFailed() {
                ToastUtils.showShort("保存失败");
            }
        });
    }
}
