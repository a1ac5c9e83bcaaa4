/*
 * Builds a customer JSON object from the form and posts it with addCustomer under the current
 * user's id. The owner is that same user. Only a successful reply posts CustomerListRefresh and
 * closes the screen. Otherwise the typed values stay so the agent can retry.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a customer owned by the agent from a name, a phone and a company (extra "type" is
 * "customer"). Saving posts CustomerListRefresh, on which the lists reload.
 */
public class CustomerNewAddActivity extends BaseSimpleActivity {
    private EditText mName;
    private EditText mPhone;
    private EditText mTitle;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        // The layout is the same one the edit screen uses, with name, phone and title fields.
        return R.layout.customer_new_edit_activity;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        mName = (EditText) findViewById(R.id.customer_edit_name_et);
        mPhone = (EditText) findViewById(R.id.customer_edit_phone_et);
        mTitle = (EditText) findViewById(R.id.customer_edit_title_et);
        // The right-hand toolbar text "保存" runs save.
        getToolbar().setLeftText("客户").setTitleName("新建客户")
                .setRightText("保存").setRightTextVisibility(View.VISIBLE)
                .setRightActionListner(view -> save());
    }

    /**
     * The name is required after trimming. Title and phone may be empty.
     */
    private void save() {
        String name = mName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请填写客户名称");
            return;
        }
        JSONObject customer = new JSONObject();
        try {
            customer.put("name", name);
            // The title field is sent even when empty, as an empty string.
            customer.put("title", mTitle.getText().toString().trim());
            JSONArray phones = new JSONArray();
            String tel = mPhone.getText().toString().trim();
            // With no phone typed the "phone" array is sent empty. Otherwise it holds one entry
            // with an empty memo.
            if (!tel.isEmpty()) {
                phones.put(new JSONObject().put("tel", tel).put("memo", ""));
            }
            customer.put("phone", phones);
            // The new customer is owned by the id of this screen's user, the same id the request
            // is sent under.
            customer.put("owner", user._id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance().addCustomer(user._id, customer, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                if (HttpParser.getSucceed(responseStr)) {
                    ToastUtils.showShort("保存成功");
                    // The event is sent before finish, so open customer lists reload on return.
                    RxBus.getInstance().send(new CustomerListRefresh());
                    finish();
                } else {
                    // The server's message is shown and the screen stays open with the input
                    // intact.
                    ToastUtils.showShort(HttpParser.getMessage(responseStr));
                }
            }

            @Override
            public void onFailed() {
                // A network failure also keeps the form so the agent can save again.
                ToastUtils.showShort("保存失败");
            }
        });
    }
}
