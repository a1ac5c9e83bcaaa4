/*
 * Lists a customer's contact plan history in pages from customer_queryContactHistoryPlan. Pulling
 * down reloads from page 1, pulling up loads the next page, and a toolbar image flips the sort
 * order. page, mSort and the pull mode are shared state: each trigger sets them and then calls
 * startProcess. Its result replaces the adapter's data on page 1 or is appended on later pages.
 * onRefreshComplete turns off pull-up once fewer than size rows are held, and tapping a row opens
 * CustomerContactPlanDetailActivity with that plan and a status mapped to create or finish.
 */
package com.moor.cc.option.customer.plan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.moor.cc.R;
import com.moor.cc.common.base.AppToolbar;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.integration.RepositoryManager;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.model.api.CustomerApiService;
import com.moor.cc.option.customer.plan.adapter.CustomerContactPlanHistoryAdapter;
import com.moor.cc.option.customer.plan.bean.CustomerContactPlanHistory;

public class CustomerContactPlanHistoryActivity extends BaseSimpleActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    @Bind(R.id.contact_plan_history_lv)
    PullToRefreshListView mPullRefreshListView;
    String customerId, customerName;
    private CustomerContactPlanHistoryAdapter mAdapter;
    private View mUIFooter;
    /**
     * mSort is sent as the order flag, 1 or -1. page starts at 1. size is never sent; it is only
     * compared with the number of held rows.
     */
    private int mSort = 1, page = 1, size = 20;
    private boolean isRerverse = false;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_contact_plan_history_activity;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        customerId = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getString("customerId")
                : "";
        customerName = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras()
                .getString("customerName") : "";

        getToolbar()
                .setTitleName("联系计划历史")
                .setLeftText("客户详情")
                .setRightImg(R.drawable.customer_history_sort)
                .setRightImageActionListner(new AppToolbar.RightImageActionListener() {
                    @Override
                    public void onRightImageAction(View view) {
                        // mSort is computed before isRerverse flips: the first tap sends -1 and
                        // the next sends 1, each from page 1.
                        mSort = isRerverse ? 1 : -1;
                        page = 1;
                        startProcess();
                        isRerverse = !isRerverse;
                    }
                });

        // The adapter starts with no data, and the first startProcess call fills it.
        mAdapter = new CustomerContactPlanHistoryAdapter(null, customerName);
        PullToRefreshListViewUtil.setCommonEmptyView(this, mPullRefreshListView, "暂无联系计划历史");
        mPullRefreshListView.setAdapter(mAdapter);
        // A footer is added under the list and stays hidden until the end is detected;
        // startProcess hides it again before each request.
        mUIFooter = LayoutInflater.from(this).inflate(R.layout.footer, null);
        mUIFooter.setVisibility(View.GONE);
        mPullRefreshListView.getRefreshableView().addFooterView(mUIFooter);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        startProcess();
    }

    private void startProcess() {
        // Every request restores both pull directions, so a list that reached its end can grow
        // again after a reload or a sort change.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mUIFooter.setVisibility(View.GONE);
        RepositoryManager.getInstance()
                .obtainApiService(CustomerApiService.class)
                .customer_queryContactHistoryPlan(user._id, customerId, mSort, page)
                .doOnSubscribe(() -> showLoadingDialog())
                .finallyDo(() -> onRefreshComplete())
                .map(responseStr -> HttpParser.getCustomerContactPlanHistory(responseStr))
                .subscribe(
                        new CommonSubscriber<CustomerContactPlanHistory>(this) {
                            @Override
                            public void onNext(CustomerContactPlanHistory data) {
                                // Only a non-empty page changes the adapter. An empty page 1 shows
                                // the empty view, and an empty later page keeps the rows already
                                // loaded.
                                if (data != null && data.getList().size() != 0) {
                                    showContent();
                                    if (page == 1) {
                                        mAdapter.replaceAll(data.getList());
                                    } else {
                                        mAdapter.addAll(data.getList());
                                    }
                                } else {
                                    if (page == 1) {
                                        showEmpty();
                                    } else {
                                        showContent();
                                        onRefreshComplete();
                                    }
                                }
                            }
                        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        startProcess();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page++;
        startProcess();
    }

    /**
     * finallyDo calls this after every request, so the loading dialog closes and the pull
     * indicator resets on both success and error.
     */
    public void onRefreshComplete() {
        dismissLoadingDialog();
        mPullRefreshListView.onRefreshComplete();
        // Fewer items than one page means there is nothing more to load
        if (mAdapter.getData() != null && mAdapter.getData().size() < size) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mUIFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's header view takes the first position
        position -= 1;
        // Positions at or past the data size, such as the footer row, are ignored.
        if (position >= mAdapter.getData().size()) {
            return;
        }
        CustomerContactPlanHistory.ListBean entity = mAdapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("customerName", customerName);
        bundle.putString("notify_time", entity.getNotifyTime());
        String status;
        // Status "0" maps to create and any other value to finish; the detail screen uses finish
        // to disable completion and editing.
        if (entity.getStatus().equals("0")) {
            status = "create";
        } else {
            status = "finish";
        }
        bundle.putString("action", entity.getRemark());
        bundle.putString("customerId", customerId);
        bundle.putString("actionId", entity.get_id());
        bundle.putString("key_customer_status_code", status);
        // These bundle keys are the same ones the detail screen reads from its intent.
        startTarget(CustomerContactPlanDetailActivity.class, bundle);
    }
}
