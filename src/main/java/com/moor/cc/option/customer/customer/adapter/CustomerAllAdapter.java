package com.moor.cc.option.customer.customer.adapter;

import android.content.Context;

import com.moor.cc.options.mobileassistant.model.MACustomer;

import java.util.List;

/**
 * Rows of the all-customers lists; drawn like the agent's own customers.
 */
public class CustomerAllAdapter extends CustomerMyAdapter {

    /**
     * No overrides: every row change in CustomerMyAdapter shows here too.
     */
    public CustomerAllAdapter(Context context, List<MACustomer> customers) {
        super(context, customers);
    }
}
