/*
 * Shows the current user's customer contact plans as a paged pull-to-refresh list. Every load goes
 * through startProcess, which sends the shared page and mSort values to customer_queryContactPlan.
 * A page-1 result replaces the list and a later page is appended. Pull-down, a ContactPlanSort
 * event on RxBus and an OK result from the plan detail screen all reset page to 1 before loading,
 * while pull-up advances it. After each request, onRefreshComplete hides the dialog and turns off
 * pull-up once fewer than size plans are held.
 */
package com.moor.cc.option.customer.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import rx.Subscription;

import com.moor.cc.R;
import com.moor.cc.common.base.fragment.BaseSimpleFragment;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.integration.RepositoryManager;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.model.api.CustomerApiService;
import com.moor.cc.option.customer.common.event.ContactPlanSort;
import com.moor.cc.option.customer.customer.adapter.CustomerPlanAdapter;
import com.moor.cc.option.customer.plan.activity.CustomerContactPlanDetailActivity;
import com.moor.cc.option.customer.plan.bean.CustomerContactPlan;

public class CustomerNewPlanFragment extends BaseSimpleFragment implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener {
    @Bind(R.id.customer_plan_lv)
    PullToRefreshListView mPullRefreshListView;
    private CustomerPlanAdapter mAdapter;
    private View mUIFooter;
    // 排序参数
    private String mSort = "-1";
    /**
     * Page requested next, starting at 1. Pull-up raises it before the request, and a failed
     * request lowers it again.
     */
    private int page = 1;
    /**
     * Not sent with the request; it is only compared with the number of plans the adapter holds,
     * in onRefreshComplete.
     */
    private int size = 20;
    // 进入排序标志
    private boolean isRerverse = false;
    /**
     * Kept so onDestroyView can stop sort events from reaching this fragment.
     */
    private Subscription mSortSubscription;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_plan_fragment_layout, container, false);
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        // The adapter starts without data, which is why onRefreshComplete checks getData() for
        // null.
        mAdapter = new CustomerPlanAdapter(null);
        mPullRefreshListView.setAdapter(mAdapter);
        mUIFooter = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        // The footer stays hidden and disabled until onRefreshComplete shows it, and each
        // startProcess hides it again.
        mUIFooter.setVisibility(View.GONE);
        mUIFooter.setEnabled(false);
        mPullRefreshListView.getRefreshableView().addFooterView(mUIFooter);
        //刷新事件
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);
        PullToRefreshListViewUtil.setEmptyView(getHostContext(), mPullRefreshListView, R.drawable
                .customer_contact_plan_empty, "暂无联系计划");
        // The sort is picked from isRerverse before it is flipped, so the first event sends "1"
        // (the list starts at "-1") and the second sends "-1".
        mSortSubscription = RxBus.getInstance().toObserverable().subscribe(o -> {
            // Other event types on the shared bus are ignored.
            if (o instanceof ContactPlanSort) {
                mSort = isRerverse ? "-1" : "1";
                // A re-sort starts again from page 1.
                page = 1;
                startProcess();
                isRerverse = !isRerverse;
            }
        });
        startProcess();
    }


    private void startProcess() {
        // Both pull directions are enabled for the load; onRefreshComplete may narrow this
        // afterwards.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mUIFooter.setVisibility(View.GONE);
        // doOnSubscribe shows the loading dialog, and finallyDo calls onRefreshComplete once the
        // request ends, by success or error. Because doOnError comes after map, a parse failure as
        // well as a request failure undoes the page step.
        RepositoryManager.getInstance().obtainApiService(CustomerApiService.class)
                .customer_queryContactPlan(user._id, mSort, page)
                .doOnSubscribe(() -> showLoadingDialog())
                .finallyDo(() -> onRefreshComplete())
                .map(responseStr -> HttpParser.getCustomerContactPlan(responseStr))
                .doOnError(e -> {
                    // Undoes the step taken by onPullUpToRefresh, so the next pull-up asks for the
                    // same page; page 1 is never lowered.
                    if (page > 1) {
                        page = page - 1;
                    }
                })
                .subscribe(new CommonSubscriber<CustomerContactPlan>(this) {
                    @Override
                    public void onNext(CustomerContactPlan data) {
                        // Null or an empty list. On page 1 this shows the empty state. On a later
                        // page the rows already loaded stay, and the refresh is ended here and
                        // then again by finallyDo.
                        if (data == null || data.getList().size() == 0) {
                            if (page == 1) {
                                showEmpty();
                            } else {
                                showContent();
                                onRefreshComplete();
                            }

                        } else {
                            showContent();
                            // Page 1 replaces all rows, so a reload or re-sort does not keep old
                            // ones; later pages are appended.
                            if (page == 1) {
                                mAdapter.replaceAll(data.getList());
                            } else {
                                mAdapter.addAll(data.getList());
                            }
                        }
                    }
                });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A pull-down always reloads from the first page with the current sort.
        page = 1;
        startProcess();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page = page + 1;
        startProcess();
    }

    /**
     * 刷新完成后调用方法
     */
    public void onRefreshComplete() {
        dismissLoadingDialog();
        mPullRefreshListView.onRefreshComplete();
        // The total held is compared, not the size of the last page. With 12 plans, 12 < 20, so
        // pull-up is disabled and the footer shown; with 20 or more, both directions stay on.
        if (mAdapter.getData() != null && mAdapter.getData().size() < size) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mUIFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one to index the adapter data. A tap on the footer gives
        // an index at or past the data size and returns early.
        position = position - 1;
        if (position >= mAdapter.getData().size()) {
            return;
        }
        CustomerContactPlan.ListBean entity = (CustomerContactPlan.ListBean) mAdapter.getData().get(position);
        if (entity != null) {
            Bundle b = new Bundle();
            b.putString("customerId", entity.get_id());
            b.putString("customerName", entity.getName());
            b.putString("actionId", entity.getActionId());
            b.putString("action", entity.getAction());
            b.putString("notify_time", entity.getNotifyTime());
            // 13107 is the request code that onActivityResult matches to reload.
            startTargetForResult(CustomerContactPlanDetailActivity.class, b, 13107);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 13107 reloads from page 1; other results and request codes change
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13107:
                    page = 1;
                    startProcess();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops RxBus sort events from calling startProcess after the views are gone.
        if (mSortSubscription != null) {
            mSortSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        // Clearing the adapter removes rows from an earlier load, and its zero count makes
        // onRefreshComplete disable pull-up.
        mAdapter.clear();
    }
}
