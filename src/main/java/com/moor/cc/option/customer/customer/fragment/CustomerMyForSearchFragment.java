/*
 * Shows customer search results scoped by menu "customer_my" in a pull-to-refresh list, built from
 * the query string held by the hosting CustomerSearchResultActivity. startSearch shows a loading
 * dialog, fetches page 1 with a limit of 10, and on success replaces the list and its
 * CustomerMyAdapter. loadDatasMore appends the page held in page, or falls back to a page-1 load
 * while no list exists yet. A page with fewer than 10 customers ends paging: pull-up is turned off
 * and a footer is added. Tapping a row opens CustomerNewDetailActivity with that customer's id and
 * name.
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
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.customer.customer.activity.CustomerNewDetailActivity;
import com.moor.cc.option.customer.customer.adapter.CustomerMyAdapter;
import com.moor.cc.option.customer.search.activity.CustomerSearchResultActivity;
import com.moor.cc.options.mobileassistant.model.MACustomer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerMyForSearchFragment extends BaseFragment {
    /**
     * Read once at creation; its _id is passed with every query.
     */
    private User user = UserDao.getInstance().getUser();
    private String dbType = "";

    @Bind(R.id.customer_my_lv) PullToRefreshListView mCustomerMyLv;
    private CustomerMyAdapter mAdapter;
    @Bind(R.id.mycustomer_rl_queryitem)
    RelativeLayout query_re;//在搜索中
    @Bind(R.id.mycustomer_tv_queryitem)
    TextView query_tv;
    private int actionNumber = 0;
    private String actionNumber_id = "";
    private List<MACustomer> customerList;
    /**
     * Holds the page that the next pull-up requests. Each successful page-1 load resets it to 2,
     * and each full appended page raises it by one.
     */
    private int page = 2;
    private int actionCount = 0;
    private JSONObject custCache;
    private int createTime = -1;
    private String requestParams;
    private CustomerSearchResultActivity activity;
    private LoadingDialog loadingFragmentDialog;
    /**
     * Footer marking the end of results. It is added on a short page and removed at the start of
     * each successful page-1 load.
     */
    private View footerView;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customer_my_fragment_layout, container, false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initFragment(Bundle savedInstanceState) {
        // The cast requires the host to be a CustomerSearchResultActivity. highQueryData is read
        // only here, so all reloads reuse this one query string.
        activity = (CustomerSearchResultActivity) getActivity();
        requestParams = activity.highQueryData;
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        loadingFragmentDialog = new LoadingDialog();
        mCustomerMyLv.setMode(PullToRefreshBase.Mode.BOTH);
        mCustomerMyLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down only reloads page 1; here the clicked-row fields are cleared by the
                // scroll listener instead.
                startSearch(requestParams, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadDatasMore();
            }
        });
        // The first load is started before the scroll listener is attached.
        startSearch(requestParams, 1);
        mCustomerMyLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                actionNumber = 0;
                actionNumber_id = "";
            }
        });
    }

    private void loadDatasMore() {
        // customerList is null until a page-1 load succeeds. A pull-up before that runs a full
        // page-1 search instead of calling addAll on a null list.
        if (customerList == null) {
            startSearch(requestParams, 1);
            return;
        }
        try {
            // If requestParams is not valid JSON, the stack trace is printed and no request is
            // sent.
            JSONObject datas = new JSONObject(requestParams);

            datas.put("menu", "customer_my");
            datas.put("page", page);
            datas.put("limit", 10);
            HttpManager.getInstance().queryCustomerList(user._id, datas, createTime, new ResponseListener() {
                @Override
                public void onFailed() {
                    mCustomerMyLv.onRefreshComplete();
                }

                @Override
                public void onSuccess(String responseStr) {
                    if (HttpParser.getSucceed(responseStr)) {
                        List<MACustomer> c = HttpParser.getCustomers(responseStr);
                        // A short page is the last one. For example, page 3 returning 4 rows
                        // appends them, disables pull-up, shows the footer and leaves page at 3.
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
                            // Only a full page advances the counter, so the next pull-up asks for
                            // the following page.
                            page++;
                        }
                    } else {
                        mCustomerMyLv.onRefreshComplete();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startSearch(final String searchParams, int pages) {
        JSONObject datas = new JSONObject();
        try {
            // On invalid JSON the exception is only printed and datas remains the empty object, so
            // the request lacks menu, page and limit.
            datas = new JSONObject(searchParams);
            datas.put("menu", "customer_my");
            datas.put("page", pages);
            datas.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingFragmentDialog.show(getActivity().getSupportFragmentManager(), "");
        HttpManager.getInstance().queryCustomerList(user._id, datas, createTime, new GetCustomerListListener());
    }

    /**
     * Handles page-1 responses. It replaces the list and adapter instead of appending, and sets
     * the pull mode from the result size.
     */
    class GetCustomerListListener implements ResponseListener {
        @Override
        public void onFailed() {
            // The dialog is dismissed and a pull-down refresh indicator is stopped on failure.
            loadingFragmentDialog.dismiss();
            mCustomerMyLv.onRefreshComplete();
        }

        @Override
        public void onSuccess(String responseStr) {
            // Logs the raw response under the tag "---" before it is parsed.
            Loger.aTag("---", responseStr);
            loadingFragmentDialog.dismiss();
            mCustomerMyLv.onRefreshComplete();
            if (HttpParser.getSucceed(responseStr)) {
                // The old end marker is removed before a new result set is shown; the call has no
                // effect when no footer is attached.
                mCustomerMyLv.getRefreshableView().removeFooterView(footerView);
                customerList = HttpParser.getCustomers(responseStr);
                mAdapter = new CustomerMyAdapter(getActivity(), customerList);
                mCustomerMyLv.setAdapter(mAdapter);
                // Less than a full page: no more data to load
                if (customerList.size() < 10) {
                    // For example, 6 results leave pull-down only plus the footer, while 10
                    // results keep both directions open.
                    mCustomerMyLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mCustomerMyLv.getRefreshableView().addFooterView(footerView);
                } else {
                    mCustomerMyLv.setMode(PullToRefreshBase.Mode.BOTH);
                }
                page = 2;
                mCustomerMyLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list's own adapter may count header and footer rows; a tap on the
                        // footer, added without data, returns null and is ignored.
                        MACustomer customer = (MACustomer) parent.getAdapter().getItem(position);

                        if (customer != null) {
                            actionNumber = position;
                            actionNumber_id = customer._id;
                            Intent intent = new Intent(getActivity(), CustomerNewDetailActivity.class);
                            intent.putExtra("customerId", customer._id);
                            intent.putExtra("customerName", customer.name);
                            startActivity(intent);
                        }
                    }
                });

            }
        }

    }


}
