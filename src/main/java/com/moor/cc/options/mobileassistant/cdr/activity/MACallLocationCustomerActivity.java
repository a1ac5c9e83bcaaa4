/*
 * Shows the call's phone number and a list of the customers passed in, and binds the tapped
 * customer to the call. The request sends the logged-in user's id, the call id and the customer
 * id. On a successful reply it shows a toast, posts a CallBindCustomer event carrying the call id
 * and the customer's id and name, and closes. A refused or failed request leaves the screen open
 * so another row can be tried.
 */
package com.moor.cc.options.mobileassistant.cdr.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.event.CallBindCustomer;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.options.ma.webchat.model.WebChatCustomer;
import com.moor.cc.options.mobileassistant.model.MACustomer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the customers whose number matches the call (extras "callId", "customers", "phone"); the
 * chosen one is located as the call's customer, and the call's detail hears of it (CallBindCustomer).
 */
public class MACallLocationCustomerActivity extends BaseSimpleActivity {

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_call_location_customer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("选择客户");
        final String callId = getIntent().getStringExtra("callId");
        // The "customers" extra must be present. The loop below walks it straight away, and item
        // clicks index into this same list.
        final List<MACustomer> customers = (List<MACustomer>) getIntent().getSerializableExtra("customers");
        ((TextView) findViewById(R.id.call_location_tv_phone)).setText(getIntent().getStringExtra("phone"));
        // Row labels are built in the same order as customers, so a clicked ListView position
        // indexes customers directly.
        List<String> names = new ArrayList<>();
        for (MACustomer customer : customers) {
            names.add(NullUtil.checkNull(customer.name) + " " + NullUtil.checkNull(customer.title));
        }
        ListView list = (ListView) findViewById(R.id.call_location_lv);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            MACustomer customer = customers.get(position);
            // `user` is not declared here, so it comes from the base activity; its id goes first
            // in the request.
            HttpManager.getInstance().callSheet_locationCustomer(user._id, callId, customer._id, new ResponseListener() {
                @Override
                public void onSuccess(String responseStr) {
                    if (HttpParser.getSucceed(responseStr)) {
                        ToastUtils.showShort("已定位客户" + NullUtil.checkNull(customer.name));
                        // Only the id and the name are copied into the event's customer object.
                        // The call id travels with it so receivers can tell which call was bound.
                        WebChatCustomer bound = new WebChatCustomer();
                        bound._id = customer._id;
                        bound.custName = customer.name;
                        RxBus.getInstance().send(new CallBindCustomer(callId, bound));
                        // The activity closes only after the server confirms the bind.
                        finish();
                    } else {
                        // A reply that is not a success shows the server's own message.
                        ToastUtils.showShort(HttpParser.getMessage(responseStr));
                    }
                }

                @Override
                public void onFailed() {
                    ToastUtils.showShort("请检查您的网络问题！！！");
                }
            });
        });
    }
}
