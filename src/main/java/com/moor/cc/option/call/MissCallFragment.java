package com.moor.cc.option.call;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.event.CallListCount;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase.Mode;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.call.activity.CallItemDetailActivity;
import com.moor.cc.option.call.adapter.MyCallAdapter;
import com.moor.cc.options.base.BaseLazyFragment;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.MACallLogData;

import java.util.HashMap;
import java.util.List;

/**
 * 未接来电
 */
public class MissCallFragment extends BaseLazyFragment {
    @Bind(R.id.call_miss_plv)
    PullToRefreshListView mCallMissPlv;
    private MyCallAdapter mAdapter;
    private User user;
    /**
     * Next page number to request. It is reset to 2 after page 1 loads and goes up only when a
     * full page of 10 or more arrives.
     */
    private int page = 1; //分页请求
    private View mFooterView;
    private List<MACallLogData> maCallLogs;
    private LoadingDialog loadingFragmentDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view binding must happen before bindView(), because bindView() uses mCallMissPlv.
        View view = inflater.inflate(R.layout.fragment_call_miss, null);
        ButterKnife.bind(this, view);
        bindView();
        return view;
    }

    private void bindView() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        loadingFragmentDialog = new LoadingDialog();
        user = UserDao.getInstance().getUser();

        // Both directions: pull-down reloads page 1, pull-up loads the next page until a short
        // page turns pull-up off.
        mCallMissPlv.setMode(Mode.BOTH);
        PullToRefreshListViewUtil.setEmptyView(getActivity(), mCallMissPlv, R.drawable.call_empty, "暂无通话");
        mCallMissPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDatasMore();
            }
        });
        mCallMissPlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through parent.getAdapter(), so positions count any header the
                // list adds, not indexes into maCallLogs; the footer row has no item.
                MACallLogData maCallLogData = (MACallLogData) parent.getAdapter().getItem(position);
                if (maCallLogData != null) {
                    Intent intent = new Intent(getActivity(), CallItemDetailActivity.class);
                    intent.putExtra("calllogdata", maCallLogData);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 加载更多的数据
     */
    private void loadDatasMore() {
        HashMap<String, String> params = new HashMap<>();
        params.put("STATUS", "notDeal");
        // The "page" parameter is sent only here. The first-page request in initData() omits it.
        params.put("page", page + "");
        params.put("DISPOSAL_AGENT", user._id);
        HttpManager.getInstance().queryCdr(user._id, params, new GetCdrMoreResponseHandler());
    }

    private class GetCdrMoreResponseHandler implements ResponseListener {

        @Override
        public void onSuccess(String responseStr) {
            //解析获取到的数据
            boolean succeed = HttpParser.getSucceed(responseStr);
            // When the result is not a success, the refresh spinner is never completed on this
            // path.
            if (succeed) {
                BackTaskMore backTaskMore = new BackTaskMore();
                backTaskMore.execute(responseStr);
            }
        }

        @Override
        public void onFailed() {
            Toast.makeText(getActivity(), "请检查您的网络问题！！！", Toast.LENGTH_SHORT).show();
            mCallMissPlv.onRefreshComplete();
        }
    }

    /**
     * Appends one parsed page to maCallLogs. It relies on BackTask having already set maCallLogs
     * and mAdapter.
     */
    private class BackTaskMore extends AsyncTask<String, Void, List<MACallLogData>> {

        @Override
        protected List<MACallLogData> doInBackground(String... params) {
            List<MACallLogData> maCallLogDatas = MobileAssitantParser.getCdrs(params[0]);
            return maCallLogDatas;
        }

        @Override
        protected void onPostExecute(List<MACallLogData> maCallLogData) {
            super.onPostExecute(maCallLogData);
            // Fewer than 10 results means the last page. The footer is shown and page stays
            // unchanged, so a later pull-up asks for the same page again. For example, 7 rows on
            // page 3 leave page at 3.
            if (maCallLogData.size() < 10) {
                maCallLogs.addAll(maCallLogData);
                mAdapter.notifyDataSetChanged();
                mCallMissPlv.onRefreshComplete();
                mCallMissPlv.setMode(Mode.PULL_FROM_START);
                mCallMissPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                maCallLogs.addAll(maCallLogData);
                mAdapter.notifyDataSetChanged();
                mCallMissPlv.onRefreshComplete();
                // Only a full page moves the cursor forward, for example from page 2 to page 3.
                page++;
            }
        }
    }

    /**
     * 请求第一页的数据
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("STATUS", "notDeal");
        params.put("DISPOSAL_AGENT", user._id);
        HttpManager.getInstance().queryCdr(user._id, params, new QueryCdrResponseHandler());
    }

    private class QueryCdrResponseHandler implements ResponseListener {

        @Override
        public void onSuccess(String responseStr) {
            // The spinner and the dialog are closed before parsing starts, so they end even when
            // the response reports a failure.
            mCallMissPlv.onRefreshComplete();
            dissLoadingDialog();
            //解析获取到的数据
            boolean succeed = HttpParser.getSucceed(responseStr);
            if (succeed) {
                BackTask backTask = new BackTask();
                backTask.execute(responseStr);
            } else {
                ToastUtils.showShort("列表返回异常");
            }
        }

        @Override
        public void onFailed() {
            dissLoadingDialog();
            // A null check is needed here because unbind() in onDestroyView clears mCallMissPlv if
            // the view is gone before the reply arrives.
            if (mCallMissPlv!=null){
                mCallMissPlv.onRefreshComplete();
            }
            Toast.makeText(getActivity(), "请检查您的网络问题！！！", Toast.LENGTH_SHORT).show();
        }
    }

    class BackTask extends AsyncTask<String, Void, List<MACallLogData>> {

        @Override
        protected List<MACallLogData> doInBackground(String... params) {

            // This replaces the shared list on the background thread. Appends in BackTaskMore then
            // go into this same list, which the new adapter is given below.
            maCallLogs = MobileAssitantParser.getCdrs(params[0]);
            return maCallLogs;
        }

        @Override
        protected void onPostExecute(List<MACallLogData> maCallLogData) {
            super.onPostExecute(maCallLogData);
            int calllistCount = 0;
            // The unread total is sent only when the list is non-empty, so an empty result leaves
            // any earlier count in place.
            if (maCallLogData.size() > 0) {
                for (MACallLogData macall : maCallLogData) {
                    // An item counts as unread only when IS_READ, after NullUtil.checkNull, equals
                    // "false" exactly.
                    if ("false".equals(NullUtil.checkNull(macall.IS_READ))) {
                        calllistCount++;
                    }
                }
                RxBus.getInstance().send(new CallListCount(calllistCount));
            }

            // The footer is removed first so that a refresh never stacks a second copy of it. It
            // is added again below only for a short page.
            mCallMissPlv.getRefreshableView().removeFooterView(mFooterView);
            mAdapter = new MyCallAdapter(getActivity(), maCallLogData);
            mCallMissPlv.setAdapter(mAdapter);
            if (maCallLogData.size() < 10) {
                mCallMissPlv.setMode(Mode.PULL_FROM_START);
                mCallMissPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                mCallMissPlv.setMode(Mode.BOTH);
            }
            // Page 1 has just been loaded, so the next request made by loadDatasMore() is for page
            // 2.
            page = 2;
        }
    }


    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The dialog is shown before the first request. Both response paths in
        // QueryCdrResponseHandler dismiss it.
        loadingFragmentDialog.show(getActivity().getSupportFragmentManager(),"");
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * loadingFragmentDialog is null until bindView() runs, which is why it is checked first.
     */
    private void dissLoadingDialog(){
        if (loadingFragmentDialog != null){
            loadingFragmentDialog.dismiss();
        }
    }
}
