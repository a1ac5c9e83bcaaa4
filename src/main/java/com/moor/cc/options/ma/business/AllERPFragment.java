/*
 * Shows a pull-to-refresh list of MABusiness records for the current user, loaded from the server
 * one page at a time. The first time the fragment becomes visible it shows a loading dialog and
 * calls refreshData. If the agent, option and field maps of MobileAssitantCache are all filled,
 * refreshData asks for the first page at once; otherwise it loads that cache through
 * ObservableUtils.getErpCache first. Each response reaches a ResponseListener, and an AsyncTask
 * then parses the JSON off the main thread and either rebuilds the adapter or extends it. A page
 * with fewer than 10 items ends paging: pull-up is turned off and a footer is shown.
 */
package com.moor.cc.options.ma.business;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.options.base.BaseLazyFragment;
import com.moor.cc.options.ma.business.adapter.MyNewERPAdapter;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.MABusiness;
import com.moor.cc.options.mobileassistant.newerp.activity.ErpNewDetailActivity;
import com.moor.cc.common.utils.NullUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AllERPFragment extends BaseLazyFragment {

    @Bind(R.id.business_my_todo_acount)
    TextView mBusinessMyTodoAcount;
    @Bind(R.id.business_my_todo_order)
    TextView mBusinessMyTodoOrder;
    @Bind(R.id.business_all_plv)
    PullToRefreshListView mBusinessAllPlv;
    @Bind(R.id.business_my_todo_order_level)
    TextView business_my_todo_order_level;
    @Bind(R.id.business_my_todo_order_time)
    TextView mBusinessTimeOrder;
    @Bind(R.id.business_my_todo_order_level_arrow)
    ImageView business_my_todo_order_level_arrow;
    @Bind(R.id.business_my_todo_order_time_arrow)
    ImageView business_my_todo_order_time_arrow;
    /**
     * Holds the cache-loading subscription. It is created in initView and unsubscribed in
     * onDestroyView.
     */
    protected CompositeSubscription mCompositeSubscription;
    /**
     * The list behind the adapter. BackTask replaces it on a refresh, and BackTaskMore appends to
     * it.
     */
    private List<MABusiness> maBusinesses;
    private MyNewERPAdapter mMyERPAdapter;
    private User user;
    /**
     * Id and position of the last item opened, both set in the item click handler.
     */
    private String actionNumber_id = "";
    private int actionNumber = 0;
    /**
     * The next page to request on pull-up. It starts at 2 because a refresh asks for the first
     * page with no page parameter. It is reset to 2 after each refresh and advanced after each
     * full page of more items.
     */
    private int page = 2;
    private LoadingDialog loading;
    private View mFooterView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_all_erp, null);
        // Binding must come before initView and the setVisibility calls below, which use the bound
        // fields.
        ButterKnife.bind(this,view);
        initView(view);
        addRxBusLinester();
        business_my_todo_order_level.setVisibility(View.GONE);
        mBusinessTimeOrder.setVisibility(View.GONE);
        business_my_todo_order_level_arrow.setVisibility(View.GONE);
        business_my_todo_order_time_arrow.setVisibility(View.GONE);
        // Starts with pull-down only; pull-up is enabled once a refresh brings back a full page.
        mBusinessAllPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        PullToRefreshListViewUtil.setEmptyView(getActivity(), mBusinessAllPlv, R.drawable.business_empty, "暂无工单");
        mBusinessAllPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up is turned back on before refreshing. BackTask turns it off again if the
                // new first page has fewer than 10 items.
                mBusinessAllPlv.setMode(PullToRefreshBase.Mode.BOTH);
                refreshData();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDatasMore();
            }
        });

        // **********工单单独详情********* //


        mBusinessAllPlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter handed to the listener. A null item opens
                // nothing.
                MABusiness business = (MABusiness) parent.getAdapter().getItem(position);
                if (business!=null) {
                    actionNumber = position;
                    actionNumber_id = business._id;
                    Intent intent = new Intent(getActivity(), ErpNewDetailActivity.class);
                    // Each extra goes through NullUtil.checkNull. The detail screen gets the
                    // record id, customer name, customer id and a fixed type value.
                    intent.putExtra("busId", NullUtil.checkNull(business._id));
                    intent.putExtra("customerName", NullUtil.checkNull(business.name));
                    intent.putExtra("customerId", NullUtil.checkNull(business.customer));
                    intent.putExtra("type", "userundeal");
                    startActivity(intent);
                    return;
                }
            }
        });

        return view;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The dialog is dismissed later by the response handlers or by the cache error path.
        loading.show(getFragmentManager(), "");
        refreshData();
    }

    /**
     * 加载更多的数据
     */
    private void loadDatasMore() {
        HashMap<String, String> datas = new HashMap<>();
        // The page number is sent as a string, e.g. page 2 as "2".
        datas.put("page", page + "");
        HttpManager.getInstance().queryAllOrder(user._id, datas, new GetRoalUnDealOrderMoreResponseHandler());
    }


    /**
     * 刷新数据
     */
    private void refreshData() {
        // Requests directly only when all three cache maps are non-null and non-empty.
        if (MobileAssitantCache.getInstance().getAgentMap() != null && MobileAssitantCache.getInstance().getAgentMap().size() > 0 &&
                MobileAssitantCache.getInstance().getOptionMap() != null && MobileAssitantCache.getInstance().getOptionMap().size() > 0 &&
                MobileAssitantCache.getInstance().getFieldMap() != null && MobileAssitantCache.getInstance().getFieldMap().size() > 0) {
            HashMap<String, String> datas = new HashMap<>();
            HttpManager.getInstance().queryAllOrder(user._id, datas, new QueryUserUnDealOrderResponseHandler());
        } else {
            // getErpCache runs on the io scheduler and its results are handled on the main thread,
            // where onNext sends the same first-page query. The subscription is kept so
            // onDestroyView can cancel it.
            mCompositeSubscription.add(ObservableUtils.getErpCache(user._id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // When the cache load fails, no query is made; the spinner and dialog
                            // are only cleared.
                            mBusinessAllPlv.onRefreshComplete();
                            loading.dismiss();
                        }

                        @Override
                        public void onNext(String s) {
                            mBusinessAllPlv.onRefreshComplete();
                            HashMap<String, String> datas = new HashMap<>();
                            HttpManager.getInstance().queryAllOrder(user._id, datas, new QueryUserUnDealOrderResponseHandler());
                        }
                    }));
        }
    }

    private void addRxBusLinester() {
    }

    private void initView(View view) {
        // refreshData and onFirstUserVisible use the loading, user and mCompositeSubscription
        // values set here.
        loading = new LoadingDialog();
        mBusinessMyTodoOrder.setVisibility(View.GONE);
        user = UserDao.getInstance().getUser();
        mCompositeSubscription = new CompositeSubscription();
        // Footer added under the list once a page with fewer than 10 items arrives.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Cancels a pending cache load so its callbacks do not touch views that unbind has just
        // cleared.
        mCompositeSubscription.unsubscribe();
        loading.dismiss();
    }

    class BackTask extends AsyncTask<String, Void, List<MABusiness>> {


        @Override
        protected List<MABusiness> doInBackground(String... params) {
            // Parsing runs off the main thread. The result is stored in the shared list, so later
            // pages from load-more are appended to this same list.
            maBusinesses = MobileAssitantParser.getBusiness(params[0]);
            return maBusinesses;
        }

        @Override
        protected void onPostExecute(List<MABusiness> maBusinesses) {
            super.onPostExecute(maBusinesses);
            // The view may have been destroyed while parsing; unbind leaves this field null.
            if (mBusinessAllPlv == null)
                return;
            // The footer is removed before the new adapter is set, so a refresh does not keep the
            // footer left by an earlier short page.
            mBusinessAllPlv.getRefreshableView().removeFooterView(mFooterView);
            mMyERPAdapter = new MyNewERPAdapter(getActivity(),maBusinesses,user._id);
            mBusinessAllPlv.setAdapter(mMyERPAdapter);
            // Example: a first page of 7 items switches to pull-down only and shows the footer; a
            // page of 10 or more keeps pull-up on.
            if (maBusinesses.size() < 10) {
                mBusinessAllPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessAllPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                mBusinessAllPlv.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // After any refresh, the next load-more asks for page 2.
            page = 2;
        }
    }

    class BackTaskMore extends AsyncTask<String, Void, List<MABusiness>> {


        @Override
        protected List<MABusiness> doInBackground(String... params) {
            List<MABusiness> strings = MobileAssitantParser.getBusiness(params[0]);

            return strings;
        }

        @Override
        protected void onPostExecute(List<MABusiness> arrayList) {
            super.onPostExecute(arrayList);
            // No first page has been shown yet, so the parsed items are dropped and only the
            // spinner is stopped.
            if (mMyERPAdapter == null) {
                if (mBusinessAllPlv != null)
                    mBusinessAllPlv.onRefreshComplete();
                return;
            }
            // A short page is the last one. For example, 4 items are appended, pull-up is turned
            // off, the footer is added and page stays the same. A full page advances page, so
            // after page 2 the next request is for page 3.
            if (arrayList.size() < 10) {
                maBusinesses.addAll(arrayList);
                mMyERPAdapter.notifyDataSetChanged();
                mBusinessAllPlv.onRefreshComplete();
                mBusinessAllPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessAllPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                maBusinesses.addAll(arrayList);
                mMyERPAdapter.notifyDataSetChanged();
                mBusinessAllPlv.onRefreshComplete();
                page += 1;
            }

        }
    }

    private class QueryUserUnDealOrderResponseHandler implements ResponseListener {

        @Override
        public void onFailed() {
            if (mBusinessAllPlv != null)
                mBusinessAllPlv.onRefreshComplete();
            loading.dismiss();
            ToastUtils.showLong("网络异常，数据加载失败");
        }

        @Override
        public void onSuccess(String responseStr) {
            // The spinner stops before parsing. The dialog is dismissed at the end, whatever the
            // JSON turns out to be.
            if (mBusinessAllPlv != null)
                mBusinessAllPlv.onRefreshComplete();
            JSONObject o = null;
            try {
                o = new JSONObject(responseStr);
                Loger.aTag("xxx", responseStr);
                // getBoolean throws JSONException when Succeed is missing. That skips the list
                // update but still reaches the dialog dismissal.
                if (o.getBoolean("Succeed")) {
                    BackTask backTask = new BackTask();
                    backTask.execute(responseStr);
                    try {

                        // The count is read on the main thread while BackTask parses the list. A
                        // missing or non-integer count leaves the header text unchanged.
                        int count = o.getInt("count");
                        mBusinessMyTodoAcount.setText("共" + count + "条记录");
                    } catch (Exception s) {

                    }
                } else {
                    ToastUtils.showLong("数据加载失败");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            loading.dismiss();
        }
    }

    private class GetRoalUnDealOrderMoreResponseHandler implements ResponseListener {

        @Override
        public void onFailed() {
            // The toast needs a context, so it is skipped once the fragment is detached.
            if (getActivity() != null)
                Toast.makeText(getActivity(), "请检查您的网络问题！！！", Toast.LENGTH_SHORT).show();
            if (mBusinessAllPlv != null)
                mBusinessAllPlv.onRefreshComplete();
        }

        @Override
        public void onSuccess(String responseStr) {
            // When "Succeed" is false the pull-up spinner is reset here and a failure toast is shown.
            if (HttpParser.getSucceed(responseStr)) {
                BackTaskMore backTask = new BackTaskMore();
                backTask.execute(responseStr);

            } else {
                if (mBusinessAllPlv != null)
                    mBusinessAllPlv.onRefreshComplete();
                ToastUtils.showLong("数据加载失败");
            }
        }
    }
}
