/*
 * Shows the signed-in user's own customers in a pull-to-refresh list, ten rows per page, fetched
 * through HttpManager.queryCustomerList. Before the first query, initData needs a customer cache
 * record whose "_id" becomes dbType; it reads that record from the local "cache_cust" entry or
 * fetches it, loading the ERP cache first when the agent map is empty. Every query's parameters
 * are stored under "cache_myCustomerQueryData", so paging, the single-row refresh after a customer
 * is opened, and searches all reuse the same filters. After each full load and each appended page,
 * the number of customers carrying both an action and an actionId is posted on RxBus as
 * ActionCount.
 */
package com.moor.cc.option.customer.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.base.fragment.BaseFragment;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.event.ActionCount;
import com.moor.cc.common.event.CustomerListRefresh;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.customer.common.event.MyCustomerSort;
import com.moor.cc.option.customer.customer.activity.CustomerNewDetailActivity;
import com.moor.cc.option.customer.customer.adapter.CustomerMyAdapter;
import com.moor.cc.option.customer.utils.CustomerUtils;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MACustomer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CustomerNewMyFragment extends BaseFragment {

    @Bind(R.id.customer_my_lv)
    PullToRefreshListView mCustomerMyLv;

    @Bind(R.id.mycustomer_rl_queryitem)
    RelativeLayout query_re;

    @Bind(R.id.mycustomer_tv_queryitem)
    TextView query_tv;

    //我的客户返回值
    private List<MACustomer> customerList;
    //适配器
    private CustomerMyAdapter mAdapter;
    //当前登录账户对象
    private User user = UserDao.getInstance().getUser();
    /**
     * The "_id" of the customer cache record, sent as "dbType" in every default first-page query.
     * It stays "" until initData has read a record.
     */
    private String dbType = "";
    /**
     * Customer cache record last read or fetched by initData; setSearchDatas also passes it to
     * CustomerUtils.showQueryItem to describe a search.
     */
    private JSONObject custCache;
    /**
     * List position of the last customer opened. While it is 0, a refresh reloads page 1.
     * Otherwise only the page that holds that row is fetched again, e.g. row 23 (position less the
     * list header) gives page 23/10+1 = 3.
     */
    private int actionNumber = 0;
    /**
     * The _id of the customer last opened from the list; refreCustomerList finds the row to patch
     * by this id. It is cleared together with actionNumber on pull-down and on every onScroll
     * callback.
     */
    private String actionNumber_id = "";
    /**
     * Inflated once and reused. It is added below the list when a page comes back with fewer than
     * 10 rows, and removed at the start of each successful full load.
     */
    private View footerView;
    /**
     * Next page that loadDatasMore requests. A full load resets it to 2 because page 1 is already
     * shown, and each appended page of exactly 10 rows advances it by one.
     */
    private int page = 2;
    /**
     * Number of loaded customers that have both a nonempty action and a nonempty actionId; it is
     * recounted over the whole list before each ActionCount post.
     */
    private int actionCount = 0;
    /**
     * Sort flag sent with every list query. It starts at -1; MyCustomerSort switches it to 1
     * (toast says ascending by creation time) and back to -1 (descending).
     */
    private int createTime = -1;

    //显示数据加载过程
    private LoadingDialog loadingFragmentDialog;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_my_fragment_layout, container, false);
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        // Inflated with no parent so the same view can be added to and removed from the ListView
        // footer repeatedly.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        loadingFragmentDialog = new LoadingDialog();
        // BOTH lets a pull-down reload page 1 and a pull-up fetch the next page; a short page
        // later narrows this to PULL_FROM_START.
        mCustomerMyLv.setMode(PullToRefreshBase.Mode.BOTH);
        PullToRefreshListViewUtil.setEmptyView(getContext(), mCustomerMyLv, R.drawable.customer_empty, "暂无客户");
        //刷新监听
        mCustomerMyLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Clearing the opened-row markers makes a later refreCustomerList reload page 1
                // instead of patching a single row.
                actionNumber = 0;
                actionNumber_id = "";
                // initData itself checks only the agent map. This check also requires a nonempty
                // option map; otherwise getAllCache reloads the ERP cache first and then calls
                // initData.
                if (MobileAssitantCache.getInstance().getAgentMap() != null && MobileAssitantCache.getInstance().getAgentMap().size() > 0
                        && MobileAssitantCache.getInstance().getOptionMap() != null && MobileAssitantCache.getInstance().getOptionMap().size() > 0) {
                    initData();
                } else {
                    getAllCache();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadDatasMore();
            }
        });
        mCustomerMyLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Any scroll drops the opened-row markers, so the single-row patch in
                // refreCustomerList only runs when no scroll event has fired since the row was
                // clicked.
                actionNumber = 0;
                actionNumber_id = "";
            }
        });
        // The dialog is dismissed by GetCustomerListListener, or by the error handlers of the
        // cache fetches in initData.
        loadingFragmentDialog.show(getActivity().getSupportFragmentManager(), "");
        initData();
        //接受更新数据请求来更新界面
        mCompositeSubscription.add(RxBus.getInstance().toObserverable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object responseStr) {
                        // CustomerListRefresh just refreshes. MyCustomerSort first flips
                        // createTime between -1 and 1, then refreshes. Either way
                        // refreCustomerList reloads page 1 only while actionNumber is 0.
                        if (responseStr instanceof CustomerListRefresh) {
                            refreCustomerList();
                        } else if (responseStr instanceof MyCustomerSort) {
                            if (createTime == -1) {
                                ToastUtils.showLong("按创建时间升序");
                                createTime = 1;
                            } else {
                                ToastUtils.showLong("按创建时间降序");
                                createTime = -1;
                            }
                            refreCustomerList();
                        }
                    }
                }));
    }

    @OnClick({R.id.mycustomer_btn_queryitem})
    public void onClick(View view) {
        // Clearing a search hides the query bar. initData then builds the default page-1 query and
        // stores it over the search parameters, so paging stops using the old search.
        query_re.setVisibility(View.GONE);
        initData();
    }

    private void initData() {
        // Three paths lead here. With agent data loaded and a local cache record, the query starts
        // at once. With agent data loaded but no record, the record is fetched first. Without
        // agent data, the ERP cache and then the customer cache are fetched in sequence.
        if (MobileAssitantCache.getInstance().getAgentMap() != null && MobileAssitantCache.getInstance().getAgentMap().size() > 0) {
            String custStr = MobileApplication.cacheUtil.getAsString("cache_cust");
            if (custStr != null && !"".equals(custStr)) {
                try {
                    custCache = new JSONObject(custStr);
                    dbType = custCache.getString("_id");
                    JSONObject map = new JSONObject();
                    map.put("menu", "customer_my");
                    map.put("dbType", dbType);
                    // First page of 10. The map is stored before querying so loadDatasMore and
                    // refreCustomerList can reuse menu and dbType and change only "page".
                    map.put("page", 1);
                    map.put("limit", 10);
                    MobileApplication.cacheUtil.put("cache_myCustomerQueryData", map);
                    queryCustomerListData(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The customer cache record is fetched on the io scheduler, and its result is
                // handled on the Android main thread.
                mCompositeSubscription.add(HttpManager.getInstance()
                        .getCustomerCache(user._id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                //关闭下拉的控件
                                mCustomerMyLv.onRefreshComplete();
                                // On success the dialog stays up until GetCustomerListListener
                                // receives the list response.
                                loadingFragmentDialog.dismiss();
                            }

                            @Override
                            public void onNext(String s) {
                                //关闭下拉的控件
                                mCustomerMyLv.onRefreshComplete();
                                //得到缓存的相关数据
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // getBoolean and getJSONArray throw JSONException when their
                                    // key is missing; the catch below then only logs it.
                                    boolean flag = jsonObject.getBoolean("success");
                                    if (flag) {
                                        JSONArray ja = jsonObject.getJSONArray("data");
                                        if (ja.length() != 0) {
                                            // Only the first record in "data" is used. It is saved
                                            // with a lifetime argument of 60*60*24*99 = 8,553,600,
                                            // which is 99 days if counted in seconds.
                                            custCache = ja.getJSONObject(0);
                                            MobileApplication.cacheUtil.put("cache_cust", custCache.toString(), 60 * 60 * 24 * 99);
                                            dbType = custCache.getString("_id");
                                            JSONObject status = custCache.getJSONObject("status");
                                            try {
                                                JSONObject map = new JSONObject();
                                                map.put("menu", "customer_my");
                                                map.put("dbType", dbType);
                                                map.put("page", 1);
                                                map.put("limit", 10);
                                                MobileApplication.cacheUtil.put("cache_myCustomerQueryData", map);
                                                queryCustomerListData(map);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    System.out.println("解析客户缓存报错了");
                                }
                            }
                        }));
            }

        } else {
            // flatMap chains the two requests, so the customer cache is requested only after the
            // ERP cache emits. The emitted ERP string itself is not used.
            mCompositeSubscription.add(ObservableUtils.getErpCache(user._id)
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            return HttpManager.getInstance().getCustomerCache(user._id);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Errors on this path close the loading dialog and the refresh
                        // indicator.
                        @Override
                        public void onError(Throwable e) {
                            mCustomerMyLv.onRefreshComplete();
                            loadingFragmentDialog.dismiss();
                        }

                        @Override
                        public void onNext(String s) {
                            //得到缓存的相关数据
                            try {
                                // The parsing here matches the branch above: take the first cache
                                // record, store it, then query page 1 with its _id as dbType.
                                JSONObject jsonObject = new JSONObject(s);
                                boolean flag = jsonObject.getBoolean("success");
                                if (flag) {
                                    JSONArray ja = jsonObject.getJSONArray("data");
                                    if (ja.length() != 0) {
                                        custCache = ja.getJSONObject(0);
                                        MobileApplication.cacheUtil.put("cache_cust", custCache.toString(), 60 * 60 * 24 * 99);
                                        dbType = custCache.getString("_id");
                                        JSONObject status = custCache.getJSONObject("status");
                                        try {
                                            JSONObject map = new JSONObject();
                                            map.put("menu", "customer_my");
                                            map.put("dbType", dbType);
                                            map.put("page", 1);
                                            map.put("limit", 10);
                                            MobileApplication.cacheUtil.put("cache_myCustomerQueryData", map);
                                            queryCustomerListData(map);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        }
    }

    /**
     * Two modes. With no opened row, the list is fully reloaded from page 1. Otherwise only the
     * page that holds the opened row is fetched again, and that one row is patched in place,
     * keeping the rest of the list and the scroll position.
     */
    private void refreCustomerList() {
        mCustomerMyLv.setMode(PullToRefreshBase.Mode.BOTH);
        // The default query is stored here, replacing any stored search parameters.
        if (actionNumber == 0) {
            JSONObject map = new JSONObject();
            try {
                map.put("menu", "customer_my");
                map.put("dbType", dbType);
                map.put("page", 1);
                map.put("limit", 10);
                MobileApplication.cacheUtil.put("cache_myCustomerQueryData", map);
                queryCustomerListData(map);
            } catch (JSONException e) {
            }
        } else {
            try {
                // onItemClick positions count list header views, so the header count is subtracted
                // first. For example, position 31 with one header gives row 30 and page 30/10+1 =
                // 4.
                int rePage = (actionNumber - mCustomerMyLv.getRefreshableView().getHeaderViewsCount()) / 10 + 1;
                // The stored query keeps the current filter or search, with only "page" changed.
                // If nothing is stored, map.put throws, the catch below swallows it, and no
                // request is made.
                JSONObject map = MobileApplication.cacheUtil.getAsJSONObject("cache_myCustomerQueryData");
                map.put("page", rePage);
                // This listener leaves the loading dialog, page and ActionCount untouched, and a
                // failure leaves the list as it is.
                HttpManager.getInstance().queryCustomerList(user._id, map, createTime, new ResponseListener() {
                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onSuccess(String responseStr) {
                        if (HttpParser.getSucceed(responseStr)) {
                            List<MACustomer> customers = HttpParser.getCustomers(responseStr);
                            if (customers.size() > 0) {
                                MACustomer actionData = null;
                                // Looks for the opened customer in the re-fetched page; if the id
                                // appears more than once, the last match is used.
                                for (MACustomer each : customers) {
                                    if (each._id.equals(actionNumber_id)) {
                                        actionData = each;
                                    }
                                }
                                // Rows in the adapter's list with the opened id are replaced by
                                // the fresh record, or removed when the id is missing from the
                                // re-fetched page.
                                List<MACustomer> maCallLogs = mAdapter.getMACustomers();
                                for (int i = 0; i < maCallLogs.size(); i++) {
                                    if (maCallLogs.get(i)._id != null && maCallLogs.get(i)._id.equals(actionNumber_id)) {
                                        if (actionData != null) {
                                            maCallLogs.set(i, actionData);
                                        } else {
                                            maCallLogs.remove(i);
                                        }
                                    }
                                }
                                // Only reached when the re-fetched page has at least one customer;
                                // an empty page changes nothing.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * 我的客户
     */
    private void queryCustomerListData(JSONObject param) {
        // Every full-list load goes through GetCustomerListListener, which replaces the whole list
        // and adapter.
        HttpManager.getInstance().queryCustomerList(user._id, param, createTime, new GetCustomerListListener());
    }

    private void loadDatasMore() {
        try {
            // Paging needs a query stored by an earlier load or search. Without one, the pull-up
            // indicator is simply closed.
            JSONObject map = MobileApplication.cacheUtil.getAsJSONObject("cache_myCustomerQueryData");
            if (map == null) {
                mCustomerMyLv.onRefreshComplete();
                return;
            }
            // Keeps every stored filter and sets only "page" from the page counter.
            map.put("page", page);
            HttpManager.getInstance().queryCustomerList(user._id, map, createTime, new ResponseListener() {
                @Override
                public void onFailed() {
                    //关闭下拉的控件
                    mCustomerMyLv.onRefreshComplete();
                }

                @Override
                public void onSuccess(String responseStr) {
                    if (HttpParser.getSucceed(responseStr)) {
                        List<MACustomer> c = HttpParser.getCustomers(responseStr);
                        // A short page marks the end of the list. The rows are appended, pull-up
                        // is turned off and the footer is shown. A full page appends and advances
                        // the counter. For example, page 2 returning 10 rows sets page to 3, and
                        // page 3 returning 4 rows ends paging.
                        if (c.size() < 10) {
                            customerList.addAll(c);
                            mAdapter.notifyDataSetChanged();
                            mCustomerMyLv.onRefreshComplete();
                            mCustomerMyLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mCustomerMyLv.getRefreshableView().addFooterView(footerView);
                        } else {
                            customerList.addAll(c);
                            mAdapter.notifyDataSetChanged();
                            mCustomerMyLv.onRefreshComplete();
                            page++;
                        }
                        // The count runs over all loaded rows, not just the new page, so
                        // ActionCount always reflects the whole list.
                        actionCount = 0;
                        for (int i = 0; i < customerList.size(); i++) {
                            MACustomer cc = customerList.get(i);
                            // Both actionId and action must be non-null and nonempty for a
                            // customer to count.
                            if (cc.actionId != null && !"".equals(cc.actionId) && cc.action != null && !"".equals(cc.action)) {
                                actionCount++;
                            }
                        }
                        RxBus.getInstance().send(new ActionCount(actionCount));
                    } else {
                        //关闭下拉的控件
                        mCustomerMyLv.onRefreshComplete();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the ERP cache and then runs initData. On error it only closes the refresh indicator.
     */
    private void getAllCache() {
        mCompositeSubscription.add(ObservableUtils.getErpCache(user._id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mCustomerMyLv.onRefreshComplete();
                    }

                    @Override
                    public void onNext(String s) {
                        initData();
                    }
                }));
    }

    /**
     * Runs a search from JSON criteria. If searchJson cannot be parsed, the empty object created
     * above is used as the query instead.
     */
    public void setSearchDatas(String searchJson) {
        JSONObject datas = new JSONObject();
        try {
            datas = new JSONObject(searchJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shows the query bar describing the criteria, using custCache to render them.
        CustomerUtils.showQueryItem(datas, custCache, query_re, query_tv);
        loadingFragmentDialog.show(getActivity().getSupportFragmentManager(), "");
        HttpManager.getInstance().queryCustomerList(user._id, datas, createTime, new GetCustomerListListener());
        // Storing the criteria makes later paging and row refreshes keep using this search; "page"
        // is added to the stored map by those calls.
        MobileApplication.cacheUtil.put("cache_myCustomerQueryData", datas);

    }

    /**
     * Handles every full reload: the default page-1 query and searches. Both outcomes close the
     * dialog and the refresh indicator; only a successful response rebuilds the list.
     */
    class GetCustomerListListener implements ResponseListener {

        @Override
        public void onFailed() {
            loadingFragmentDialog.dismiss();
            mCustomerMyLv.onRefreshComplete();
        }

        @Override
        public void onSuccess(String responseStr) {
            loadingFragmentDialog.dismiss();
            //关闭下拉的控件
            mCustomerMyLv.onRefreshComplete();
            if (HttpParser.getSucceed(responseStr)) {
                // The footer is removed before the new list is shown, so an end-of-list footer
                // from an earlier result does not stay when the new result has more pages.
                mCustomerMyLv.getRefreshableView().removeFooterView(footerView);
                //处理数据
                customerList = HttpParser.getCustomers(responseStr);
                //绑定适配器
                mAdapter = new CustomerMyAdapter(getActivity(), customerList);
                // Each full load builds a new adapter; loadDatasMore later appends to customerList
                // and calls notifyDataSetChanged on this adapter.
                mCustomerMyLv.setAdapter(mAdapter);
                // Fewer than 10 rows means page 1 is the only page, so pull-up is disabled and the
                // footer is added right away.
                if (customerList.size() < 10) {
                    mCustomerMyLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mCustomerMyLv.getRefreshableView().addFooterView(footerView);
                } else {
                    mCustomerMyLv.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Page 1 is now shown, so the next pull-up asks for page 2.
                page = 2;
                //每个客户的点击事件
                mCustomerMyLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item comes from the parent's adapter, so positions include header
                        // views. A null item, such as the footer added without data, opens
                        // nothing.
                        final MACustomer customer = (MACustomer) parent.getAdapter().getItem(position);
                        if (customer != null) {
                            // The raw position, headers included, is stored; refreCustomerList
                            // subtracts the header count when it works out the page.
                            actionNumber = position;
                            actionNumber_id = customer._id;
                            Intent intent = new Intent(getActivity(), CustomerNewDetailActivity.class);
                            intent.putExtra("customerId", customer._id);
                            intent.putExtra("customerName", customer.name);
                            startActivity(intent);
                        }
                    }
                });
                actionCount = 0;
                for (int i = 0; i < customerList.size(); i++) {
                    MACustomer c = customerList.get(i);
                    if (c.actionId != null && !"".equals(c.actionId) && c.action != null && !"".equals(c.action)) {
                        actionCount++;
                    }
                }
                RxBus.getInstance().send(new ActionCount(actionCount));
            }
        }
    }

}
