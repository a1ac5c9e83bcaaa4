/*
 * Declares the contract between the customer contact history screen and its data side. The model
 * runs the paged history query and turns raw records into display rows, while the view owns the
 * list adapter and receives each newly loaded page.
 */
package com.moor.cc.option.customer.plan.contract;

import com.moor.cc.common.base.IModel;
import com.moor.cc.common.base.IView;
import com.moor.cc.option.customer.plan.adapter.CustomerHistoryAdapter;
import com.moor.cc.options.mobileassistant.customer.model.CustomerHistory;
import com.moor.cc.options.mobileassistant.customer.model.CustomerHistoryData;

import java.util.List;

import rx.Observable;

/**
 * 客户联系历史
 */

public class CustomerContactHistoryContract {
    public interface Model extends IModel {
        Observable<String> customer_queryCommonHistory(String id, String customerId, String date, String type, String sort, int page);

        List<CustomerHistory> processCustomerHistoryData(List<CustomerHistoryData> data);
    }

    public interface View extends IView {
        void dismissDialog(); //请求完成后关闭对话框

        CustomerHistoryAdapter getAdapter(); //获取当前的adapter

        void setAdapter(CustomerHistoryAdapter adapter); //设置adapter

        void onRefreshComplete(List<CustomerHistory> newData);//加载完成
    }
}
