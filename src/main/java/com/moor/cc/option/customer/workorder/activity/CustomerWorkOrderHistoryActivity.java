/*
 * Shows a paged, filterable list of one customer's work-order history and opens a detail screen
 * for the row that is tapped. initActivity reads the customer id and name from the launching
 * intent, wires up the list, builds the business-type menu from cached flows and sends the first
 * query. Every reload goes through startProcess, which sends the shared filter state (flowId,
 * stepId, mSort, page) to the history API. Pull gestures, the sort toggle and the type menu each
 * change that state first and then call startProcess. onRefreshComplete runs when each request
 * ends and decides whether loading more pages stays enabled.
 */
package com.moor.cc.option.customer.workorder.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.integration.RepositoryManager;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;
import com.moor.cc.common.views.dropdownmenu.OnMenuSelectedListener;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.model.api.CustomerApiService;
import com.moor.cc.option.customer.plan.adapter.CustomerBusinessHistoryAdapter;
import com.moor.cc.option.customer.plan.bean.CustomerBusinessHistory;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MABusinessFlow;
import com.moor.cc.options.mobileassistant.model.MABusinessStep;
import com.moor.cc.options.mobileassistant.newerp.activity.ErpNewDetailActivity;
import com.moor.cc.common.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 客户详情，的工单列表
 */
public class CustomerWorkOrderHistoryActivity extends BaseSimpleActivity implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, OnMenuSelectedListener {

    /**
     * Text sizes for menu titles and list rows. MENU_COUNT gives each menu a single column, which
     * is why onSelected only handles column 0.
     */
    private static final int MENU_TITLE_TEXT_SIZE = 15;
    private static final int MENU_LIST_TITLE_TEXT_SIZE = 14;
    private static final int MENU_COUNT = 1;

    private CustomerBusinessHistoryAdapter mAdapter;

    @Bind(R.id.business_history_lv)
    PullToRefreshListView mPullRefreshListView;
    @Bind(R.id.business_history_count_tv)
    TextView mBusinessHistoryCount;

    @Bind(R.id.customer_history_menu)
    DropDownMenu mUIMenu;
    @Bind(R.id.customer_history_step_menu)
    DropDownMenu mStepMenu;
    @Bind(R.id.customer_history_menu_time_tv)
    TextView mUIMenuTitleTime;
    /**
     * Type-menu entries built in initMenu. Index 0 is the all-types entry, and index i+1 holds the
     * name of cached flow i.
     */
    String[] types;
    String[] stepstr;
    /**
     * Filter values sent with every query. An empty flowId is what the all-types entry maps to.
     */
    String stepId = "";
    String flowId = "";
    /**
     * These maps are keyed by flow name, so when two flows share a name only the last one's steps
     * and id are kept. flowIdMaps turns the title picked in the menu back into the flow id sent to
     * the server.
     */
    HashMap<String, List<MABusinessStep>> flowMaps = new HashMap<>();
    HashMap<String, String> flowIdMaps = new HashMap<>();
    HashMap<String, String> stepMaps = new HashMap<>();
    /**
     * mIsReverse and mSort change together in onClick_MenuTime and sortDataOrder: false pairs with
     * "-1" and true pairs with "1".
     */
    private boolean mIsReverse = false;
    private String mSort = "-1";

    private View mUIFooter;

    /**
     * page starts at 1 and is reset to 1 by refresh, sort and filter changes. size is not sent to
     * the server; it is only the threshold compared with the number of loaded rows.
     */
    private int page = 1;
    private int size = 20;
    String actionUser = "";
    String type = "";

    String customerId;
    String customerName;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_workorder_history_activity;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("工单历史").setLeftText("客户详情");
        // Each extra falls back to an empty string when the intent or its extras are absent, but a
        // key missing from extras that are present yields null.
        customerId = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getString("customerId") : "";
        customerName = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getString("customerName") : "";
        // The adapter starts with no data; rows arrive through startProcess.
        mAdapter = new CustomerBusinessHistoryAdapter(null);
        PullToRefreshListViewUtil.setCommonEmptyView(this, mPullRefreshListView, "暂无工单历史");
        mPullRefreshListView.setAdapter(mAdapter);

        // The footer stays hidden until onRefreshComplete finds fewer rows than size, which marks
        // the end of the list.
        mUIFooter = LayoutInflater.from(this).inflate(R.layout.footer, null);
        mUIFooter.setVisibility(View.GONE);
        mPullRefreshListView.getRefreshableView().addFooterView(mUIFooter);

        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnItemClickListener(this);

        initMenu();
        // initMenu runs before the first query because it sets up the type menu and its listener,
        // which later change flowId.
        startProcess();
    }

    @OnClick(R.id.customer_history_menu_time_ll)
    public void onClick_MenuTime() {
        // 正序 倒序 默认正序
        if (mIsReverse) {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_drop_menu_reverse_order);
            mUIMenuTitleTime.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        } else {
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_drop_menu_positive_sequence);
            mUIMenuTitleTime.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
        mIsReverse = !mIsReverse;
        sortDataOrder(mIsReverse);
    }


    /**
     * A new order starts again from page 1.
     */
    private void sortDataOrder(boolean isReverse) {
        // 按时间排序
        mSort = isReverse ? "1" : "-1";
        page = 1;
        startProcess();
    }


    private void initMenu() {

        // 类型
        mUIMenu.setmMenuCount(MENU_COUNT);
        mUIMenu.setDefaultMenuTitle(getResources().getStringArray(R.array.customer_busineee_menu_title));
        mUIMenu.setIsDebug(false);
        mUIMenu.setmMenuTitleTextSize(MENU_TITLE_TEXT_SIZE);
        mUIMenu.setmMenuTitleTextColor(ContextCompat.getColor(context, R.color.font_gray_666));

        mUIMenu.setmMenuListTextSize(MENU_LIST_TITLE_TEXT_SIZE);
        mUIMenu.setmMenuListTextColor(ContextCompat.getColor(context, R.color.font_black_000));

        mUIMenu.setmMenuPressedBackColor(ContextCompat.getColor(context, R.color.bg_white_sub_ff));
        mUIMenu.setmMenuPressedTitleTextColor(ContextCompat.getColor(context, R.color.fn_nav_blue));
        mUIMenu.setmMenuListSelectedTextColor(ContextCompat.getColor(context, R.color.font_black_000));

        mUIMenu.setmCheckIcon(R.drawable.icon_drop_menu_selected);
        mUIMenu.setmUpArrow(R.drawable.icon_drop_menu_up);
        mUIMenu.setmDownArrow(R.drawable.icon_drop_menu_down);

        mUIMenu.setShowDivider(true);
        mUIMenu.setmMenuListDivider(ContextCompat.getDrawable(this, R.drawable.common_divider));
        mUIMenu.setmMenuListBackDrawable(ContextCompat.getDrawable(this, R.drawable.common_drop_menu_list_bg));
        mUIMenu.setmArrowMarginTitle(20);

        // 步骤
        mStepMenu.setmMenuCount(MENU_COUNT);
        mStepMenu.setDefaultMenuTitle(getResources().getStringArray(R.array.customer_busineee_step_menu_title));
        mStepMenu.setIsDebug(false);
        mStepMenu.setmMenuTitleTextSize(MENU_TITLE_TEXT_SIZE);
        mStepMenu.setmMenuTitleTextColor(ContextCompat.getColor(context, R.color.font_gray_666));

        mStepMenu.setmMenuListTextSize(MENU_LIST_TITLE_TEXT_SIZE);
        mStepMenu.setmMenuListTextColor(ContextCompat.getColor(context, R.color.font_black_000));

        mStepMenu.setmMenuPressedBackColor(ContextCompat.getColor(context, R.color.bg_white_sub_ff));
        mStepMenu.setmMenuPressedTitleTextColor(ContextCompat.getColor(context, R.color.fn_nav_blue));
        mStepMenu.setmMenuListSelectedTextColor(ContextCompat.getColor(context, R.color.font_black_000));

        mStepMenu.setmCheckIcon(R.drawable.icon_drop_menu_selected);
        mStepMenu.setmUpArrow(R.drawable.icon_drop_menu_up);
        mStepMenu.setmDownArrow(R.drawable.icon_drop_menu_down);

        mStepMenu.setShowDivider(true);
        mStepMenu.setmMenuListDivider(ContextCompat.getDrawable(this, R.drawable.common_divider));
        mStepMenu.setmMenuListBackDrawable(ContextCompat.getDrawable(this, R.drawable.common_drop_menu_list_bg));
        mStepMenu.setmArrowMarginTitle(20);

        // Entry 0 is filled after the loop because the loop writes from index 1. With no cached
        // flows, the array holds only the all-types entry.
        List<MABusinessFlow> flows = MobileAssitantCache.getInstance().getBusinessFlows();
        types = new String[flows.size() + 1];
        for (int i = 0; i < flows.size(); i++) {
            types[i + 1] = flows.get(i).name;
            flowMaps.put(flows.get(i).name, flows.get(i).steps);
            flowIdMaps.put(flows.get(i).name, flows.get(i)._id);
        }
        types[0] = "全部类型";
        flowIdMaps.put("全部类型", "");


        // The menu takes one String[] per column. Only the type menu gets items and a listener
        // here; the step menu only gets its default title.
        List<String[]> items = new ArrayList<>();
        items.add(types);
        mUIMenu.setmMenuItems(items);
        mUIMenu.setMenuSelectedListener(this);
    }

    private void startProcess() {
        // Each request first re-enables both pull directions and hides the footer, and
        // onRefreshComplete may narrow them again once the result is in.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mUIFooter.setVisibility(View.GONE);

        // The loading dialog shows on subscribe, and finallyDo calls onRefreshComplete when the
        // request finishes or fails, which closes both the dialog and the pull indicator.
        // HttpParser turns the raw response string into the bean before onNext sees it.
        RepositoryManager.getInstance().obtainApiService(CustomerApiService.class).
                queryBusinessHistory(user._id, customerId, flowId, stepId, mSort, page).
                doOnSubscribe(() -> showLoadingDialog()).
                finallyDo(() -> onRefreshComplete()).
                map(responseStr -> HttpParser.getCustomerBusinessHistory(responseStr)).subscribe(new CommonSubscriber<CustomerBusinessHistory>(this) {
            @Override
            public void onNext(CustomerBusinessHistory data) {
                // Page 1 means a fresh query, so old rows are cleared first, even when the new
                // result turns out to be empty.
                if (page == 1) {
                    mAdapter.clear();
                }
                if (data != null && data.getData() != null) {
                    mBusinessHistoryCount.setText("共" + data.getData().getCount() + "条记录");
                }
                // When a later page comes back empty, the rows already loaded stay visible. When
                // the first page is empty, the empty view set in initActivity is shown.
                if (data == null || data.getData() == null || data.getData().getList().size() == 0) {
                    // 没有数据
                    if (page == 1) {
                        showEmpty();
                    } else {
                        showContent();
                        onRefreshComplete();
                    }
                } else {
                    showContent();
                    if (page == 1) {
                        mAdapter.replaceAll(data.getData().getList());
                    } else {
                        mAdapter.addAll(data.getData().getList());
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
        ++page;
        startProcess();
    }

    public void onRefreshComplete() {
        dismissLoadingDialog();
        mPullRefreshListView.onRefreshComplete();

        // 移除底部加载更多视图
        if (mAdapter.getData() != null && mAdapter.getData().size() < size) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mUIFooter.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifted by one so that the first row of the refreshable list maps to adapter item 0. The
        // bound check then drops taps beyond the data: with 20 rows, a tap at position 21 becomes
        // 20 and returns.
        position = position - 1;
        if (position >= mAdapter.getData().size()) {
            return;
        }
        CustomerBusinessHistory.DataBean.ListBean customerBusinessHistory = mAdapter.getData().get(position);

        // busId is the tapped row's id, and the customer name and id are forwarded as they were
        // read in initActivity.
        Intent intent = new Intent(this, ErpNewDetailActivity.class);
        intent.putExtra("busId", NullUtil.checkNull(customerBusinessHistory.get_id()));
        intent.putExtra("customerName", NullUtil.checkNull(customerName));
        intent.putExtra("customerId", NullUtil.checkNull(customerId));
        startActivity(intent);
    }

    @Override
    public void onSelected(View listview, int RowIndex, int ColumnIndex) {
        switch (ColumnIndex) {
            case 0:
                try {
                    // The picked title is looked up in flowIdMaps, where "全部类型" maps to "" and
                    // clears the type filter. A failed lookup also falls back to "", while a title
                    // absent from the map yields null.
                    flowId = flowIdMaps.get(mUIMenu.getmMenuItem(ColumnIndex, RowIndex));
                } catch (Exception e) {
                    flowId = "";
                }

                // A new filter restarts at page 1.
                page = 1;
                startProcess();
                break;

        }

    }
}
