/*
 * Shows call records that match a query map passed in the intent, loading them page by page into a
 * pull-to-refresh list. initActivity sends the first query. A pull-down calls initData to start
 * again at page 1, and a pull-up calls loadDatasMore for the next page. Each response goes through
 * a ResponseListener to an AsyncTask that parses it off the main thread: BackTask replaces the
 * adapter and the list, and BackTaskMore appends to maCallLogs. The shared datas map and the page
 * counter carry state between requests, and any page with fewer than 10 records ends paging.
 */
package com.moor.cc.option.call.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.call.adapter.MyCallAdapter;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.MACallLogData;

import java.util.HashMap;
import java.util.List;

public class CallSearchResultActivity extends BaseSimpleActivity {
    @Bind(R.id.call_search_result_lv)
    PullToRefreshListView mCallAllPlv;
    private MyCallAdapter mMyCallAdapter;
    private View mFooterView;
    /**
     * Next page number to request. It is reset to 1 on pull-down, raised by BackTask after every
     * first page, and raised by BackTaskMore only after a full page of 10.
     */
    private int page = 1;
    /**
     * Query parameters from the search form. This one map is changed in place and sent again by
     * every request, so a key put or removed by one call stays for the next.
     */
    private HashMap<String, String> datas;
    private int type;

    /**
     * Records of the current first page, set by BackTask. BackTaskMore appends later pages to this
     * list.
     */
    private List<MACallLogData> maCallLogs;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_call_search_result;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        mFooterView = LayoutInflater.from(context).inflate(R.layout.footer, null);
        // BOTH allows both pull-down refresh and pull-up loading, until a short page switches the
        // list to PULL_FROM_START.
        mCallAllPlv.setMode(PullToRefreshBase.Mode.BOTH);
        // A missing type extra gives 0, the branch titled as the user's own calls.
        type = getIntent().getIntExtra("type", 0);
        datas = (HashMap<String, String>) getIntent().getSerializableExtra("highQueryData");
        showLoadingDialog();
        // Types 0 and 1 send a first query here, and type 2 sends it through initData.
        if (type == 0) {
            getToolbar().setTitleName("我的通话");
            datas.put("DISPOSAL_AGENT", user._id);
            // No page key is put before this first query; only initData and loadDatasMore add one.
            HttpManager.getInstance().queryCdr(user._id, datas,
                    new QueryAllResponseHandler());
        } else if (type == 1) {
            getToolbar().setTitleName("所有通话");
            datas.put("ACCOUNT_ID", user.account);
            HttpManager.getInstance().queryCdr(user._id, datas,
                    new QueryAllResponseHandler());
        } else if (type == 2) {
            initData();
        }
        //注册监听
        mCallAllPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                mCallAllPlv.setMode(PullToRefreshBase.Mode.BOTH);
                // Starting again at page 1 makes BackTask replace the list with the first page and
                // then raise page to 2.
                page = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                loadDatasMore();
            }
        });
        mCallAllPlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A footer added with addFooterView(view) has null data, so the null check ignores
                // taps on the footer row.
                MACallLogData maCallLogData = (MACallLogData) parent.getAdapter().getItem(position);
                if (maCallLogData != null) {
                    Intent intent = new Intent(context, CallItemDetailActivity.class);
                    intent.putExtra("calllogdata", maCallLogData);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sets the scope key of the current type as the first load does (type 0 the agent, type 1 the
     * account) and keeps the form's filters, such as its status and agent.
     */
    private void initData() {
        //页数
        datas.put("page", page + "");
        if (type == 0) {
            //用户id（搜索我的通话）
            datas.put("DISPOSAL_AGENT", user._id);
            datas.remove("ACCOUNT_ID");
        } else if (type == 1) {
            //账户下所有通话
            datas.put("ACCOUNT_ID", user.account);
        } else if (type == 2) {
            //账户下所有通话
            datas.put("ACCOUNT_ID", user.account);
            // Type 2 drops the agent and status filters, so the query covers the whole account.
            datas.remove("DISPOSAL_AGENT");
            datas.remove("STATUS");
        }

        HttpManager.getInstance().queryCdr(user._id, datas, new QueryAllResponseHandler());
    }

    /**
     * Same scope keys as initData, so keys left from the first query still apply when loading
     * more.
     */
    private void loadDatasMore() {
        // page is already past the last loaded page when this runs, for example 2 after a first
        // page of 10, because the parse tasks raise it.
        datas.put("page", page + "");
        if (type == 0) {
            //用户id（搜索我的通话）
            datas.put("DISPOSAL_AGENT", user._id);
            datas.remove("ACCOUNT_ID");
        } else if (type == 1) {
            //账户下所有通话
            datas.put("ACCOUNT_ID", user.account);
        } else if (type == 2) {
            //账户下所有通话
            datas.put("ACCOUNT_ID", user.account);
        }
        // A separate handler sends this result to BackTaskMore, which appends the records instead
        // of replacing them.
        HttpManager.getInstance().queryCdr(user._id, datas, new GetCdrMoreResponseHandler());
    }

    private class QueryAllResponseHandler implements ResponseListener {

        @Override
        public void onFailed() {
            // After unbind the view field is null, so a failure that arrives late changes nothing.
            if (mCallAllPlv != null) {
                mCallAllPlv.onRefreshComplete();
                dismissLoadingDialog();
            }
        }

        @Override
        public void onSuccess(String response) {
            mCallAllPlv.onRefreshComplete();
            dismissLoadingDialog();
            // A response that is not marked as succeeded leaves the list and page unchanged.
            if (HttpParser.getSucceed(response)) {
                BackTask backTask = new BackTask();
                backTask.execute(response);
            }
        }
    }

    class BackTask extends AsyncTask<String, Void, List<MACallLogData>> {

        @Override
        protected List<MACallLogData> doInBackground(String... params) {
            // The parsed list is stored in maCallLogs so that BackTaskMore can later append to it.
            maCallLogs = MobileAssitantParser.getCdrs(params[0]);
            return maCallLogs;
        }

        @Override
        protected void onPostExecute(List<MACallLogData> maCallLogDatas) {
            super.onPostExecute(maCallLogDatas);
            // Removing the footer first keeps a refresh from adding it a second time.
            mCallAllPlv.getRefreshableView().removeFooterView(mFooterView);
            mMyCallAdapter = new MyCallAdapter(context, maCallLogDatas);
            mCallAllPlv.setAdapter(mMyCallAdapter);
            // Fewer than 10 records means there is no further page. For example, 7 rows turn off
            // pull-up and show the footer, while 10 rows keep both modes.
            if (maCallLogDatas.size() < 10) {
                mCallAllPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mCallAllPlv.getRefreshableView().addFooterView(mFooterView);
            }
            // page rises even after a short page, but pull-up is already off in that case.
            page++;
        }
    }

    private class GetCdrMoreResponseHandler implements ResponseListener {

        @Override
        public void onFailed() {
            mCallAllPlv.onRefreshComplete();
        }

        @Override
        public void onSuccess(String responseString) {
            if (HttpParser.getSucceed(responseString)) {
                BackTaskMore backTask = new BackTaskMore();
                backTask.execute(responseString);
            }
        }
    }

    class BackTaskMore extends AsyncTask<String, Void, List<MACallLogData>> {

        @Override
        protected List<MACallLogData> doInBackground(String[] params) {
            List<MACallLogData> callLogs = MobileAssitantParser.getCdrs(params[0]);
            return callLogs;
        }

        @Override
        protected void onPostExecute(List<MACallLogData> maCallLogDatas) {
            super.onPostExecute(maCallLogDatas);
            // A null adapter means no first page was ever shown, so there is nothing to append to.
            if (mMyCallAdapter == null) {
                mCallAllPlv.onRefreshComplete();
                return;
            }
            // A short page is treated as the last one: it is appended, pull-up is turned off and
            // page stays the same. A full page of 10 raises page for the next pull-up.
            if (maCallLogDatas.size() < 10) {
                maCallLogs.addAll(maCallLogDatas);
                mMyCallAdapter.notifyDataSetChanged();
                mCallAllPlv.onRefreshComplete();
                mCallAllPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mCallAllPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                maCallLogs.addAll(maCallLogDatas);
                mMyCallAdapter.notifyDataSetChanged();
                mCallAllPlv.onRefreshComplete();
                page++;
            }
        }
    }
}
