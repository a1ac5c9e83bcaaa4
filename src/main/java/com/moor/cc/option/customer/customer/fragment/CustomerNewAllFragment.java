/*
 * Shows the full customer list in a pull-to-refresh list, with server paging of 10 rows. Loading
 * starts from the customer-config cache (key cache_cust), or fetches that config from the server
 * first when it is absent. Either path builds a default page-1 query, stores it under
 * cache_newallCustomerQueryData and sends it, and GetCustomerListListener replaces the list with
 * the reply. Pull-up reuses the stored query with the next page number, a search replaces the
 * stored query, and RxBus events either re-sort the list or refresh the row opened last. The
 * fields page, createTime and actionNumber/actionNumber_id carry paging, sort order and the opened
 * row between these calls.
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
import com.moor.cc.option.customer.common.event.AllCustomerSort;
import com.moor.cc.option.customer.customer.activity.CustomerNewDetailActivity;
import com.moor.cc.option.customer.customer.adapter.CustomerAllAdapter;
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

/**
 * [客户模块] [客户列表展示页面]
 */

public class CustomerNewAllFragment extends BaseFragment {
    @Bind(R.id.customer_all_lv)
    PullToRefreshListView mCustomerAllLv;

    private LoadingDialog loadingFragmentDialog;
    private CustomerAllAdapter mAdapter;
    /**
     * Taken once when the fragment is built; its _id is the user key for every request below.
     */
    private User user=UserDao.getInstance().getUser();
    private List<MACustomer> customerList;
    /**
     * The _id of the customer-config object in custCache, sent as dbType in each default query.
     */
    private String dbType="";
    /**
     * Customer-config object read from cache_cust or from the server; setSearchDatas hands it to
     * CustomerUtils.showQueryItem to show the active search.
     */
    private JSONObject custCache;
    @Bind(R.id.mycustomer_rl_queryitem)
    RelativeLayout query_re;
    @Bind(R.id.mycustomer_tv_queryitem)
    TextView query_tv;
    /**
     * Shown at the end of the list once a page returns fewer than 10 rows, marking that no more
     * pages remain.
     */
    private View footerView;
    /**
     * List position of the customer row opened last, with actionNumber_id holding its id. The
     * values 0 and empty mean no row is tracked, so refreshCustomerList reloads page 1 instead of
     * one row. Pull-down and every scroll callback clear both.
     */
    private int actionNumber=0;
    private String actionNumber_id="";
    /**
     * Next page that pull-up asks for: reset to 2 after every first-page load and raised only when
     * a full page of 10 rows comes back.
     */
    private int page=2;
    private int actionCount=0;
    /**
     * Creation-time sort order passed with each list query: 1 is ascending and -1 is descending,
     * toggled by AllCustomerSort events.
     */
    private int createTime=-1;
    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_all_fragment_layout,container,false);
    }

    @Override
    public void initFragment(Bundle savedInstanceState) {
        // Inflated once with no parent, so the same footer view can be added to and removed from
        // the list again and again.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        loadingFragmentDialog=new LoadingDialog();
        mCustomerAllLv.setMode(PullToRefreshBase.Mode.BOTH);
        PullToRefreshListViewUtil.setEmptyView(getContext(), mCustomerAllLv, R.drawable.customer_empty,"暂无客户");
        mCustomerAllLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                actionNumber=0;
                actionNumber_id="";
                // Both MobileAssitantCache maps must be non-empty to query straight away;
                // otherwise getAllCache loads the ERP cache first and then calls
                // getAllCustomerData.
                if (MobileAssitantCache.getInstance().getAgentMap()!=null&&MobileAssitantCache.getInstance().getAgentMap().size()>0&&
                        MobileAssitantCache.getInstance().getOptionMap()!=null&& MobileAssitantCache.getInstance().getOptionMap().size()>0){
                    getAllCustomerData();
                }else {
                    getAllCache();
                }
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadDatasMore();
            }
        });
        mCustomerAllLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll forgets the opened row, so a later CustomerListRefresh reloads page 1
                // instead of patching one row.
                actionNumber=0;
                actionNumber_id="";
            }
        });
        // The dialog shown here is dismissed by GetCustomerListListener or by the error path in
        // initData.
        loadingFragmentDialog.show(getActivity().getSupportFragmentManager(), "");
        getAllCustomerData();
        mCompositeSubscription.add(RxBus.getInstance().toObserverable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof CustomerListRefresh){
                            refreshCustomerList();
                        }else if (o instanceof AllCustomerSort){
                            // Each AllCustomerSort event flips the order and reloads from page 1:
                            // -1 becomes 1 (ascending), and 1 becomes -1 (descending).
                            if (createTime==-1){
                                ToastUtils.showLong("按创建时间升序");
                                createTime=1;
                            }else {
                                ToastUtils.showLong("按创建时间降序");
                                createTime=-1;
                            }
                            getAllCustomerData();
                        }
                    }
                }));

    }

    @OnClick(R.id.mycustomer_btn_queryitem)
    public void onClick(View v){
        // Hiding the query bar and running initData drops the search: the list reloads with the
        // default page-1 query, which replaces the stored one.
        query_re.setVisibility(View.GONE);
        initData();
    }
    private void getAllCustomerData() {
        // cache_cust holds the customer-config object; when it is present, no network call is
        // needed to build the query.
        if (MobileApplication.cacheUtil.getAsString("cache_cust") != null) {
            String custCacheStr = MobileApplication.cacheUtil.getAsString("cache_cust");
            try {
                custCache = new JSONObject(custCacheStr);
                dbType = custCache.getString("_id");
                JSONObject map = new JSONObject();
                //第一次进来设置默认值
                map.put("menu", "customer_all");
                map.put("dbType", dbType);
                map.put("page", 1);
                map.put("limit", 10);
                // Overwrites any stored search, so later paging follows the default filters with
                // only the page number replaced.
                MobileApplication.cacheUtil.put("cache_newallCustomerQueryData", map);
                queryCustomerListData(map);
            } catch (JSONException e) {
            }
        } else {
            initData();
        }
    }
    //请求网络获取客户列表数据
    private void initData() {
        mCompositeSubscription.add(ObservableUtils
                .getErpCache(user._id).flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return HttpManager.getInstance().getCustomerCache(user._id);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error closes the loading dialog and stops the refresh spinner, but
                        // leaves the current list as it is.
                        loadingFragmentDialog.dismiss();
                        mCustomerAllLv.onRefreshComplete();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            boolean success = jsonObject.getBoolean("success");
                            if (success == true) {
                                JSONArray ja = jsonObject.getJSONArray("data");
                                // Only the first entry of data is used; an empty array, or success
                                // false, sends no list query.
                                if (ja.length() != 0) {
                                    custCache = ja.getJSONObject(0);
                                    // Cached with a lifetime of 60*60*24*7 = 604800, so
                                    // getAllCustomerData can read it from the cache on later
                                    // loads.
                                    MobileApplication.cacheUtil.put("cache_cust", custCache.toString(), 60 * 60 * 24 * 7);
                                    dbType = custCache.getString("_id");
                                    // getJSONObject throws when status is missing or is not an
                                    // object, and the outer catch then skips the query.
                                    custCache.getJSONObject("status");
                                    try {
                                        JSONObject map = new JSONObject();
                                        //第一次进来设置默认值
                                        map.put("menu", "customer_all");
                                        map.put("dbType", dbType);
                                        map.put("page", 1);
                                        map.put("limit", 10);
                                        MobileApplication.cacheUtil.put("cache_newallCustomerQueryData", map);
                                        queryCustomerListData(map);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }));
    }
    //处理ERP_CACHE数据
    private void getAllCache() {
        // Used on pull-down when the assistant maps are empty: getAllCustomerData runs only once
        // getErpCache emits, and an error only stops the spinner.
        mCompositeSubscription.add(ObservableUtils
                .getErpCache(user._id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mCustomerAllLv.onRefreshComplete();
                    }

                    @Override
                    public void onNext(String s) {
                     getAllCustomerData();
                    }
                }));
    }
    private void queryCustomerListData(JSONObject map) {
        // createTime is sent with the query, so every page follows the chosen sort order.
        HttpManager.getInstance().queryCustomerList(user._id, map, createTime,new GetCustomerListListener());
    }

    //客户列表查询回调
    class GetCustomerListListener implements ResponseListener{
        @Override
        public void onSuccess(String responseStr) {
            loadingFragmentDialog.dismiss();
            mCustomerAllLv.onRefreshComplete();
            if (HttpParser.getSucceed(responseStr)) {
                // Removed first so the footer is never added twice when this reply follows an
                // earlier short page.
                mCustomerAllLv.getRefreshableView().removeFooterView(footerView);
                customerList =HttpParser.getCustomers(responseStr);
                mAdapter =new CustomerAllAdapter(getActivity(),customerList);
                mCustomerAllLv.setAdapter(mAdapter);
                // Fewer than 10 rows means this is the last page, so pull-up is turned off and the
                // footer is shown; a full page keeps both directions. For example, 7 rows give
                // PULL_FROM_START plus the footer.
                if (customerList.size()<10){
                    mCustomerAllLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mCustomerAllLv.getRefreshableView().addFooterView(footerView);
                } else {
                    mCustomerAllLv.setMode(PullToRefreshBase.Mode.BOTH);
                }
                page=2;
                // A click records the row's position and id so that refreshCustomerList can later
                // patch just that row when a CustomerListRefresh event arrives.
                mCustomerAllLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItem goes through the list's own adapter, so position counts header
                        // rows; rows without an item, such as the footer, give null and are
                        // ignored.
                        MACustomer item= (MACustomer) parent.getAdapter().getItem(position);
                        if (item != null) {
                            actionNumber=position;
                            actionNumber_id=item._id;
                            Intent intent = new Intent(getActivity(), CustomerNewDetailActivity.class);
                            intent.putExtra("customerId", item._id);
                            intent.putExtra("customerName", item.name);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
        @Override
        public void onFailed() {
            // A failure leaves the shown list untouched.
            loadingFragmentDialog.dismiss();
            mCustomerAllLv.onRefreshComplete();
        }
    }
    public void setSearchDatas(String str) {
        JSONObject datas = new JSONObject();
        try {
            // Unparseable text leaves datas as an empty object, which is still sent as the query.
            datas = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CustomerUtils.showQueryItem(datas, custCache, query_re, query_tv);
        // GetCustomerListListener dismisses this dialog and resets page to 2 for the search
        // results.
        loadingFragmentDialog.show(getActivity().getSupportFragmentManager(), "");
        HttpManager.getInstance()
                .queryCustomerList(user._id, datas,createTime, new GetCustomerListListener());
        // Stored under the key loadDatasMore and refreshCustomerList read, so paging keeps the search.
        MobileApplication.cacheUtil.put("cache_newallCustomerQueryData", datas);
    }
    //上拉加载更多
    private void loadDatasMore() {
        JSONObject data;
        try {
            // Reads back the last query, whether default or search, and swaps only its page
            // number.
            data = MobileApplication.cacheUtil.getAsJSONObject("cache_newallCustomerQueryData");
            data.put("page", page);
            HttpManager.getInstance().queryCustomerList(user._id, data, createTime,new ResponseListener() {
                @Override
                public void onSuccess(String responseStr) {
                    if (HttpParser.getSucceed(responseStr)) {
                        List<MACustomer> datas=HttpParser.getCustomers(responseStr);
                        // For example, after the first page, page is 2: a full 10-row reply
                        // appends and moves page to 3, while a 4-row reply appends, stops pull-up
                        // and shows the footer, leaving page unchanged.
                        if (datas.size()<10){
                            customerList.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                            mCustomerAllLv.onRefreshComplete();
                            mCustomerAllLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mCustomerAllLv.getRefreshableView().addFooterView(footerView);
                        }else {
                            customerList.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                            mCustomerAllLv.onRefreshComplete();
                            page++;
                        }
                    } else {
                        // A false success or a failure only stops the spinner; page stays the
                        // same, so the next pull-up asks for the same page again.
                        mCustomerAllLv.onRefreshComplete();
                    }
                }

                @Override
                public void onFailed() {
                    mCustomerAllLv.onRefreshComplete();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新单条客户数据
     */
    private void refreshCustomerList(){
        // With no tracked row, the whole list is reloaded from page 1 using the default filters,
        // which drops any search.
        if (actionNumber==0){
            try {
                JSONObject map = new JSONObject();
                //设置默认查询条件
                map.put("menu", "customer_all");
                map.put("dbType", dbType);
                map.put("page", 1);
                map.put("limit", 10);
                MobileApplication.cacheUtil.put("cache_newallCustomerQueryData", map);
                queryCustomerListData(map);
            } catch (JSONException e) {
            }
        }else {
                    // Maps the list position of the opened row, less the list header, back to its
                    // server page, with 10 rows per page: rows 0-9 give page 1, row 23 gives page 3.
                    int rePage=(actionNumber-mCustomerAllLv.getRefreshableView().getHeaderViewsCount())/10+1;
                    JSONObject data;
                    try {
                        // Fetches that single page again with the stored filters and sort order.
                        data = MobileApplication.cacheUtil.getAsJSONObject("cache_newallCustomerQueryData");
                        data.put("page", rePage);
                        HttpManager.getInstance().queryCustomerList(user._id, data, createTime,new ResponseListener() {
                            @Override
                            public void onSuccess(String responseStr) {
                                if (HttpParser.getSucceed(responseStr)) {
                                    List<MACustomer> datas=HttpParser.getCustomers(responseStr);
                                    // An empty page changes nothing; otherwise the opened customer
                                    // is looked up by _id among the returned rows.
                                    if (datas.size()>0){
                                        MACustomer actionData=null;
                                        for (MACustomer object:datas){
                                            if (object._id.equals(actionNumber_id)){
                                                actionData=object;
                                            }
                                        }
                                        List<MACustomer> maCallLogs=mAdapter.getMACustomers();
                                        for (int i = 0; i<maCallLogs.size();i++){
                                            if (maCallLogs.get(i)._id!=null&&maCallLogs.get(i)._id.equals(actionNumber_id)){
                                                // If the customer is found on the page, its row is
                                                // swapped in place; if it is absent, the row is
                                                // taken out of the adapter's list.
                                                if (actionData!=null){
                                                    maCallLogs.set(i,actionData);
                                                }else {
                                                    maCallLogs.remove(i);
                                                }
                                            }
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }

                            }
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

        }
    }
}
