/*
 * Shows a customer's paged contact history, with pull-to-refresh, two drop-down filters and a
 * time-sort toggle. Pulling down, picking a filter, flipping the sort, a CustomerHistoryRefresh
 * event and RESULT_OK from a note detail each reset page to 1 and call startProcess; pulling up
 * increments page instead. startProcess hands user, customer id, mDate, mType, mSort and page to
 * the presenter, which reports back through the View callbacks. onRefreshComplete disables pull-up
 * once a page returns fewer than size rows. Tapping a note or business row opens its detail
 * screen.
 */
package com.moor.cc.option.customer.plan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.base.BasePresenterActivity;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.CustomerHistoryRefresh;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;
import com.moor.cc.common.views.dropdownmenu.OnMenuSelectedListener;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.di.component.DaggerCustomerContactHistoryComponent;
import com.moor.cc.di.module.CustomerContactHistoryModule;
import com.moor.cc.option.customer.plan.adapter.CustomerHistoryAdapter;
import com.moor.cc.option.customer.plan.contract.CustomerContactHistoryContract;
import com.moor.cc.option.customer.plan.presenter.CustomerContactHistoryPresenter;
import com.moor.cc.options.mobileassistant.customer.model.CustomerHistory;
import com.moor.cc.options.mobileassistant.newerp.activity.ErpNewDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerContactHistoryActivity extends BasePresenterActivity<CustomerContactHistoryPresenter> implements OnMenuSelectedListener, CustomerContactHistoryContract.View, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    @Bind(R.id.customer_history_menu)
    DropDownMenu mUIMenu;
    @Bind(R.id.customer_history_menu_time_tv)
    TextView mUIMenuTitleTime;
    @Bind(R.id.customer_history_rv)
    PullToRefreshListView mPullRefreshListView;
    private String mCustomerName;
    private String mCustomerId;
    private static final int MENU_TITLE_TEXT_SIZE = 15;
    private static final int MENU_LIST_TITLE_TEXT_SIZE = 14;
    /**
     * onSelected maps column 0 to mDate and column 1 to mType. A further column would need its own
     * case there.
     */
    private static final int MENU_COUNT = 2;
    private static final int MENU_SHOW_LIST_COUNT = 7;
    private CustomerHistoryAdapter mAdapter;
    /**
     * Page numbers start at 1. Every reload resets page to 1, and only pull-up increments it.
     */
    private int page = 1;
    /**
     * This value is not passed to refreshHistoryData, so the last-page test in onRefreshComplete
     * assumes pages of 20 rows.
     */
    private int size = 20;
    /**
     * Read once when the activity object is constructed, so it holds whatever UserDao returned at
     * that moment.
     */
    private User user = UserDao.getInstance().getUser();
    /**
     * onClick_MenuTime flips this flag. true sends mSort "1", and false sends "-1".
     */
    private boolean mIsReverse = false;//是否反转
    /**
     * Empty strings are sent until a menu pick replaces them through the presenter's transfer
     * methods.
     */
    private String mDate = "";//时间
    private String mType = "";//类型
    private String mSort = "-1";//时间排序
    /**
     * The footer is shown only once the last page is reached, and each startProcess hides it
     * again.
     */
    View mUIFooter;
    /**
     * A reload happens only when RESULT_OK arrives with this request code.
     */
    private static final int RC_NOTE_DETAIL = 0x3333;

    /**
     * Builds the Dagger component around a module holding this view and injects mPresenter. This
     * must happen before startProcess dereferences mPresenter.
     */
    @Override
    public void setupActivityComponent() {
        DaggerCustomerContactHistoryComponent
                .builder()
                .customerContactHistoryModule(new CustomerContactHistoryModule(this))
                .build()
                .inject(this);
    }

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.customer_activity_contact_history;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // If extras exist without the key, getStringExtra yields null rather than "".
        mCustomerId = getIntent() != null && getIntent().getExtras()!=null ? getIntent().getStringExtra("customerId") : "";
        mCustomerName = getIntent() != null && getIntent().getExtras()!=null ? getIntent().getStringExtra("customerName") : "";
        getToolbar().setLeftText(getString(R.string.customer_detail));
        // Menu and list setup must come before startProcess, which uses mUIFooter and the list's
        // mode.
        initMenu();
        initListView();
        startProcess();
        // Any CustomerHistoryRefresh, such as one sent after a plan is created, reloads page 1
        // with the current filters and sort. Other event types are ignored. The subscription is
        // registered through addSubscribe.
        addSubscribe(RxBus.getInstance().toObserverable().subscribe(o -> {
            if (o instanceof CustomerHistoryRefresh) {
                page = 1;
                startProcess();
            }
        }));
        AnalyticUtil.trackView(getHostContext(), "page_customer_history");
    }

    private void initListView() {
        // Inflated with a null parent and hidden at first; onRefreshComplete reveals it at the
        // last page.
        mUIFooter = LayoutInflater.from(this).inflate(R.layout.footer, null);
        mUIFooter.setVisibility(View.GONE);
        mPullRefreshListView.getRefreshableView().addFooterView(mUIFooter);
        // The adapter starts with null data. getAdapter exposes this same instance through the
        // contract.
        mAdapter = new CustomerHistoryAdapter(null);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(this);
        PullToRefreshListViewUtil.setCommonEmptyView(this, mPullRefreshListView, "暂无联系历史");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down restarts from page 1 with the current filters.
        page = 1;
        startProcess();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up asks for the next page with the same filters and sort.
        page++;
        startProcess();
    }


    private void initMenu() {
        //必填属性
        mUIMenu.setmMenuCount(MENU_COUNT);
        mUIMenu.setmShowCount(MENU_SHOW_LIST_COUNT);
        mUIMenu.setDefaultMenuTitle(getResources().getStringArray(R.array.customer_history_menu_title));
        mUIMenu.setIsDebug(false);
        //非必填属性，颜色，大小均可不设置
        mUIMenu.setmMenuTitleTextSize(MENU_TITLE_TEXT_SIZE);
        mUIMenu.setmMenuTitleTextColor(
                ContextCompat.getColor(context, R.color.font_gray_666));
        mUIMenu.setmMenuListTextSize(MENU_LIST_TITLE_TEXT_SIZE);
        mUIMenu.setmMenuListTextColor(
                ContextCompat.getColor(context, R.color.font_black_000));

        mUIMenu.setmMenuPressedBackColor(
                ContextCompat.getColor(context, R.color.bg_white_sub_ff));
        mUIMenu.setmMenuPressedTitleTextColor(ContextCompat.getColor(context, R.color.fn_nav_blue));
        mUIMenu.setmMenuListSelectedTextColor(ContextCompat.getColor(context, R.color.font_black_000));
        //可添加可不添加，不添加无图标
        mUIMenu.setmCheckIcon(R.drawable.icon_drop_menu_selected);
        mUIMenu.setmUpArrow(R.drawable.icon_drop_menu_up);
        mUIMenu.setmDownArrow(R.drawable.icon_drop_menu_down);
        mUIMenu.setShowDivider(true);
        mUIMenu.setmMenuListDivider(ContextCompat.getDrawable(this, R.drawable.common_divider));
        mUIMenu.setmMenuListBackDrawable(ContextCompat.getDrawable(this, R.drawable.common_drop_menu_list_bg));
        mUIMenu.setmArrowMarginTitle(20);
        // One String[] per column in column order. Index 0 holds the date choices and index 1 the
        // type choices that onSelected reads.
        List<String[]> list = new ArrayList<>();
        list.add(getResources().getStringArray(R.array.customer_history_menu_title1_list));
        list.add(getResources().getStringArray(R.array.customer_history_menu_title2_list));
        mUIMenu.setmMenuItems(list);
        mUIMenu.setMenuSelectedListener(this);
    }

    /**
     * Each load resets the footer and re-enables pull-up, undoing the last-page state set by
     * onRefreshComplete. Sort and filter changes start again from page 1.
     */
    private void startProcess() {
        mUIFooter.setVisibility(View.GONE);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Filters and sort are sent on every call, so a pull-up page uses the same mDate, mType
        // and mSort as its page 1.
        mPresenter.refreshHistoryData(user, mCustomerId, mDate, mType, mSort, page);
    }


    @OnClick(R.id.customer_history_menu_time_ll)
    public void onClick_MenuTime() {
        // The icon reflects the state before the toggle. Example: with mIsReverse false, the
        // positive-sequence icon is set, mIsReverse becomes true, and mSort becomes "1".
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

    private void sortDataOrder(boolean desc) {
        // Example: the first tap sets desc to true, giving "1"; the second tap returns to "-1",
        // the initial value.
        mSort = desc ? "1" : "-1";//时间倒序，正序
        page = 1;
        startProcess();
    }

    /**
     * The extra keys match those read in initActivity. Arguments come as id then name, the reverse
     * of CustomerAddContactPlanActivity.start.
     */
    public static void startCustomerContactHistoryActivity(Context context, String customerId, String customerName) {
        Intent intent = new Intent(context, CustomerContactHistoryActivity.class);
        intent.putExtra("customerId", customerId);
        intent.putExtra("customerName", customerName);
        context.startActivity(intent);
    }


    /**
     * 菜单栏选中事件
     *
     * @param listview  点中的listview
     * @param RowIndex  列表行
     * @param ColumnPos 列表列
     */
    @Override
    public void onSelected(View listview, int RowIndex, int ColumnPos) {
        Loger.i("RowIndex" + RowIndex + "ColumnIndex" + ColumnPos);
        // page is reset before the switch, so a column other than 0 or 1 leaves page at 1 without
        // reloading.
        page = 1;
        switch (ColumnPos) {
            case 0: {
                // getmMenuItem takes the column first, then the row. The presenter converts the
                // shown label into the API date value.
                mDate = mPresenter.transferApiDateParam(mUIMenu.getmMenuItem(ColumnPos, RowIndex));
                startProcess();
                break;
            }
            case 1: {
                mType = mPresenter.transferApiTypeParam(mUIMenu.getmMenuItem(ColumnPos, RowIndex));
                startProcess();
                break;
            }
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public void dismissDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void showError(String errorMsg) {

    }

    /**
     * showContent and showEmpty both just make the list visible. The empty text was registered
     * with the list in initListView.
     */
    @Override
    public void showContent() {
        mPullRefreshListView.setVisibility(View.VISIBLE);
    }

    /**
     * This replaces the list's adapter, but getAdapter still returns mAdapter, so after this call
     * the two can differ.
     */
    @Override
    public void setAdapter(CustomerHistoryAdapter adapter) {
        mPullRefreshListView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    public void showEmpty() {
        mPullRefreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public CustomerHistoryAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onRefreshComplete(List<CustomerHistory> data) {
        // The refresh indicator stops first. Example with size 20: a page of 12 rows switches to
        // pull-down only and shows the footer, while exactly 20 rows leaves both directions on. A
        // null list changes nothing.
        mPullRefreshListView.onRefreshComplete();
        if (data != null && data.size() < size) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mUIFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views, so the header count is subtracted to get the
        // adapter index.
        int headerViewsCount = mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
        CustomerHistory entity = getAdapter().getItem(position - headerViewsCount);
        if (entity != null) {
            // A switch on a String throws NullPointerException for a null type. Call, chat and
            // email rows do nothing, and approval rows only toast their action text.
            switch (entity.type) {
                case "callin"://呼入
                case "callout":
                    break;
                case "chat":
                    break;
                case "note":
                    // The note detail is started for a result so that its RESULT_OK reloads the
                    // list in onActivityResult.
                    Bundle b = new Bundle();
                    b.putString("customerId", entity.customerId);
                    b.putString("customerName", mCustomerName);
                    b.putString("actionId", entity._id);
                    b.putString("action", entity.comment);
                    b.putString("notify_time", entity.createTime);
                    b.putString("key_customer_status_code", entity.statusCode);
                    startTargetForResult(CustomerContactPlanDetailActivity.class, b, RC_NOTE_DETAIL);
                    break;
                case "business":
                    Bundle bundle = new Bundle();
                    // checkNull wraps every value in this branch, unlike the note branch above.
                    bundle.putString("customerId", NullUtil.checkNull(entity.customerId));
                    bundle.putString("customerName", NullUtil.checkNull(mCustomerName));
                    bundle.putString("busId", NullUtil.checkNull(entity._id));
                    startTarget(ErpNewDetailActivity.class, bundle);
                    break;
                case "email":
                    break;
                case "approval":
                    ToastUtils.showShort(entity.action);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with RC_NOTE_DETAIL triggers a reload from page 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RC_NOTE_DETAIL:
                    page = 1;
                    startProcess();
                    break;
            }
        }
    }
}
