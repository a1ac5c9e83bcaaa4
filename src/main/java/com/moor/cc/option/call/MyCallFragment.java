/*
 * Call records for one scope are loaded from queryCdr into one list that the adapter draws, and a
 * row opens its detail screen. putScope adds the filter, here the agent's own id and in subclasses
 * a wider one, and loadPage adds the page number. The field page holds the next page to fetch; a
 * request for page 1 replaces the rows and any other page appends. mCallPlv is set to null in
 * onDestroyView, so replies that arrive after the view is gone are dropped.
 */
package com.moor.cc.option.call;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.call.activity.CallItemDetailActivity;
import com.moor.cc.option.call.adapter.MyCallAdapter;
import com.moor.cc.options.base.BaseLazyFragment;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.MACallLogData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的通话: the call records the agent handled, ten a page through queryCdr. Pull-down reloads
 * page 1, pull-up appends the next page until a short page ends the list; a row opens the call
 * detail.
 */
public class MyCallFragment extends BaseLazyFragment {

    /**
     * Set in onCreateView and read by putScope, so no request may be built before the view exists.
     */
    protected User user;
    private PullToRefreshListView mCallPlv;
    private View mFooterView;
    private LoadingDialog loadingDialog;
    /**
     * The adapter holds this same list, so it is only changed in place (clear, addAll), never
     * reassigned.
     */
    private final List<MACallLogData> maCallLogs = new ArrayList<>();
    private MyCallAdapter mAdapter;
    /** Next page to request. */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_list, container, false);
        mCallPlv = (PullToRefreshListView) view.findViewById(R.id.call_list_plv);
        // Inflated once; loadPage removes it and adds it back only after a short page, so it is
        // never attached twice.
        mFooterView = inflater.inflate(R.layout.footer, null);
        loadingDialog = new LoadingDialog();
        user = UserDao.getInstance().getUser();
        mAdapter = new MyCallAdapter(getActivity(), maCallLogs);
        mCallPlv.setAdapter(mAdapter);
        // Both pulls are allowed until a page with fewer than 10 rows turns pull-up off.
        mCallPlv.setMode(PullToRefreshBase.Mode.BOTH);
        PullToRefreshListViewUtil.setEmptyView(getActivity(), mCallPlv, R.drawable.call_empty, "暂无通话");
        mCallPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is one past the last page that loaded. For example, after page 1 returns 10
                // rows, page is 2 and this pull-up asks for page 2.
                loadPage(page);
            }
        });
        mCallPlv.getRefreshableView().setOnItemClickListener((parent, v, position, id) -> {
            // The footer row has no item.
            MACallLogData maCallLogData = (MACallLogData) parent.getAdapter().getItem(position);
            if (maCallLogData != null) {
                Intent intent = new Intent(getActivity(), CallItemDetailActivity.class);
                intent.putExtra("calllogdata", maCallLogData);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The loading dialog is shown only for this first load; every reply dismisses it.
        loadingDialog.show(getActivity().getSupportFragmentManager(), "");
        // The first request waits until the fragment is first shown to the user rather than
        // running when the view is created.
        loadPage(1);
    }

    /** The scope of this list: the agent's own calls. */
    protected void putScope(HashMap<String, String> params) {
        params.put("DISPOSAL_AGENT", user._id);
    }

    /**
     * Fetches page requested. On a good reply, page 1 replaces the list and other pages append.
     * page then becomes requested + 1. On a failure page stays the same, so the next pull-up asks
     * for the same page again.
     */
    private void loadPage(final int requested) {
        HashMap<String, String> params = new HashMap<>();
        putScope(params);
        params.put("page", requested + "");
        HttpManager.getInstance().queryCdr(user._id, params, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                // The dialog is dismissed before the view check, so it closes even when the view
                // is already gone.
                loadingDialog.dismiss();
                if (mCallPlv == null) {
                    return;
                }
                // The refresh spinner stops before the success check, so it also stops on an error
                // reply.
                mCallPlv.onRefreshComplete();
                if (!HttpParser.getSucceed(responseStr)) {
                    ToastUtils.showShort("列表返回异常");
                    return;
                }
                List<MACallLogData> rows = MobileAssitantParser.getCdrs(responseStr);
                // A pull-down restarts at page 1, so the old rows are dropped instead of kept with
                // duplicates.
                if (requested == 1) {
                    maCallLogs.clear();
                }
                maCallLogs.addAll(rows);
                mAdapter.notifyDataSetChanged();
                // The footer is removed first, so a reload that keeps or ends the list never adds
                // it twice.
                mCallPlv.getRefreshableView().removeFooterView(mFooterView);
                // A page of fewer than 10 rows is the last one: pull-up stops and the footer shows.
                if (rows.size() < 10) {
                    mCallPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mCallPlv.getRefreshableView().addFooterView(mFooterView);
                } else {
                    mCallPlv.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Example: a reply for page 3 sets page to 4.
                page = requested + 1;
            }

            @Override
            public void onFailed() {
                loadingDialog.dismiss();
                // mCallPlv is null once the view has been destroyed.
                if (mCallPlv != null) {
                    mCallPlv.onRefreshComplete();
                }
                // getActivity() is null if the fragment has been detached, so no toast is made
                // then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请检查您的网络问题！！！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending request callbacks check this field for null to learn that the view is gone.
        mCallPlv = null;
    }
}
