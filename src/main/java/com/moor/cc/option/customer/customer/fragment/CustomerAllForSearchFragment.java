/*
 * Shows customer search results in a pull-to-refresh list, using the query JSON string held by the
 * hosting CustomerSearchResultActivity with menu "customer_all", a page number and a limit of 10
 * added to it. startSearch shows a loading dialog, fetches page 1 and replaces the list and
 * adapter. loadDatasMore appends the page held in page, which each successful page-1 load resets
 * to 2. A page with fewer than 10 customers is treated as the last one: pull-up is turned off and
 * a footer view is added. Tapping a row opens CustomerNewDetailActivity with that customer's id
 * and name.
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

import com.moor.cc.R;
import com.moor.cc.common.base.fragment.BaseFragment;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.customer.customer.activity.CustomerNewDetailActivity;
import com.moor.cc.option.customer.customer.adapter.CustomerAllAdapter;
import com.moor.cc.option.customer.search.activity.CustomerSearchResultActivity;
import com.moor.cc.options.mobileassistant.model.MACustomer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerAllForSearchFragment extends BaseFragment {

    /**
     * Read once when the fragment is created; its _id is sent with every customer query.
     */
    private User user = UserDao.getInstance().getUser();
    private String dbType = "";

    @Bind(R.id.customer_all_lv) PullToRefreshListView mCustomerAllLv;
    private CustomerAllAdapter mAdapter;
    @Bind(R.id.mycustomer_rl_queryitem)
    RelativeLayout query_re;//在搜索中
    @Bind(R.id.mycustomer_tv_queryitem)
    TextView query_tv;
    private int actionNumber = 0;
    private String actionNumber_id = "";
    private List<MACustomer> customerList;
    /**
     * Holds the next page for pull-up to request. It starts at 2 because every call of startSearch
     * in this class asks for page 1.
     */
    private int page = 2;
    private JSONObject custCache;
    private int createTime = -1;
    private String requestParams;
    private CustomerSearchResultActivity mCustomeActivity;

    private LoadingDialog loadingFragmentDialog;
    /**
     * End-of-results footer, inflated once. It is added when a page returns fewer than 10
     * customers and removed at the start of each successful page-1 load.
     */
    private View footerView;
    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_all_fragment_layout,container,false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initFragment(Bundle savedInstanceState) {
        // The host must be a CustomerSearchResultActivity or this cast throws. highQueryData is
        // copied once, so every later reload reuses the same query string.
        mCustomeActivity= (CustomerSearchResultActivity) getActivity();
        requestParams=mCustomeActivity.highQueryData;
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        loadingFragmentDialog = new LoadingDialog();
        // BOTH lets pull-down reload page 1 and pull-up append the next page; a short page later
        // narrows this to pull-down only.
        mCustomerAllLv.setMode(PullToRefreshBase.Mode.BOTH);
        mCustomerAllLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                actionNumber = 0;
                actionNumber_id = "";
                startSearch(requestParams,1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadDatasMore();
            }
        });
        mCustomerAllLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll event clears the remembered clicked row.
                actionNumber = 0;
                actionNumber_id = "";
            }
        });
        startSearch(requestParams,1);
    }

    public void startSearch(String searchParams,int pages) {
        // If searchParams is not valid JSON, the exception is only printed and datas stays this
        // empty object, so the request is sent without menu, page or limit.
        JSONObject datas = new JSONObject();
        try {
            datas= new JSONObject(searchParams);
            datas.put("menu", "customer_all");
            datas.put("page", pages);
            datas.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dialog is shown before the request and dismissed in onSuccess or onFailed of
        // GetCustomerListListener.
        loadingFragmentDialog.show(getActivity().getSupportFragmentManager(), "");
        HttpManager.getInstance().queryCustomerList(user._id,datas,createTime,new GetCustomerListListener());
    }

    class GetCustomerListListener implements ResponseListener{
        @Override
        public void onFailed() {
            // The loading dialog and the refresh indicator are both stopped on failure.
            loadingFragmentDialog.dismiss();
            mCustomerAllLv.onRefreshComplete();
        }

        @Override
        public void onSuccess(String responseStr) {
            loadingFragmentDialog.dismiss();
            mCustomerAllLv.onRefreshComplete();
            // An unsuccessful response leaves the previous list, adapter and footer as they were.
            if(HttpParser.getSucceed(responseStr)){
                // The old end marker is removed before the new result set is shown; ListView
                // ignores this call when the footer is not attached.
                mCustomerAllLv.getRefreshableView().removeFooterView(footerView);
                customerList = HttpParser.getCustomers(responseStr);
                mAdapter = new CustomerAllAdapter(getActivity(), customerList);
                mCustomerAllLv.setAdapter(mAdapter);
                // Less than a full page: no more data to load
                if(customerList.size() < 10){
                    // For example, 7 results allow pull-down only and show the footer. Exactly 10
                    // results keep BOTH; if page 2 then returns 0 entries, loadDatasMore adds the
                    // footer at that point.
                    mCustomerAllLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mCustomerAllLv.getRefreshableView().addFooterView(footerView);

                } else {
                    mCustomerAllLv.setMode(PullToRefreshBase.Mode.BOTH);
                }
                page = 2;
                mCustomerAllLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // parent.getAdapter() may wrap mAdapter and count header and footer rows
                        // in position. A tap on the footer, which was added without data, yields
                        // null and is skipped.
                        MACustomer customer = (MACustomer) parent.getAdapter().getItem(position);

                        if (customer != null) {
                            actionNumber = position;
                            actionNumber_id = customer._id;
                            Intent intent = new Intent(getActivity(), CustomerNewDetailActivity.class);
                            intent.putExtra("customerId", customer._id);
                            intent.putExtra("customerName",customer.name);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }


    /**
     * Appends the next page after a pull-up, using the same query string with page set from the
     * page field. It shows no loading dialog, and a JSON parse error prints the stack trace and
     * sends no request.
     */
    private void loadDatasMore() {
        try {
            JSONObject datas= new JSONObject(requestParams);

            datas.put("menu", "customer_all");
            datas.put("page", page);
            datas.put("limit", 10);
            HttpManager.getInstance().queryCustomerList(user._id,datas,createTime,new ResponseListener() {
                @Override
                public void onFailed() {
                    mCustomerAllLv.onRefreshComplete();
                }

                @Override
                public void onSuccess(String responseStr) {
                    if(!HttpParser.getSucceed(responseStr) || customerList == null){
                        mCustomerAllLv.onRefreshComplete();
                    } else {
                        List<MACustomer> c = HttpParser.getCustomers(responseStr);
                        // A short page is the last one: its rows are appended, pull-up is turned
                        // off, the footer is shown, and page is left unchanged.
                        if(c.size() < 10){
                            // customerList and mAdapter are set only by a successful startSearch;
                            // the check above skips appending until then.
                            customerList.addAll(c);
                            mAdapter.notifyDataSetChanged();
                            mCustomerAllLv.onRefreshComplete();
                            mCustomerAllLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            mCustomerAllLv.getRefreshableView().addFooterView(footerView);

                        }else{
                            customerList.addAll(c);
                            mAdapter.notifyDataSetChanged();
                            mCustomerAllLv.onRefreshComplete();
                            // Only a full page advances page. For example, if page 2 returns 10
                            // rows, the list grows from 10 to 20 and the next pull-up asks for
                            // page 3.
                            page++;
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
