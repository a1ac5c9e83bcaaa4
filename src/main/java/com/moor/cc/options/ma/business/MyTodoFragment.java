/*
 * Shows the current user's pending work orders in a pull-to-refresh list that can be sorted and
 * paged. refreshData makes sure the agent, option and field cache maps are filled, loading them
 * through ObservableUtils.getErpCache if any is empty, and then requests the first page. The
 * response handler shows the count and passes the JSON to BackTask, which parses it off the main
 * thread, rebuilds the adapter and resets paging. Pulling up requests the next page, and
 * BackTaskMore appends it to maBusinesses. appSort holds the current ordering and is shared by the
 * sort headers, the popup menu, paging and refreshes triggered over RxBus.
 */
package com.moor.cc.options.ma.business;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.event.ErpDlqListCount;
import com.moor.cc.common.event.RxEventUtils;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.utils.WindowUtils;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.options.ma.business.adapter.MyTodoAdapter;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.erp.event.HaveOrderEvent;
import com.moor.cc.options.mobileassistant.model.MABusiness;
import com.moor.cc.options.mobileassistant.newerp.activity.ErpNewDetailActivity;
import com.moor.cc.common.utils.NullUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 我的待办工单页面.
 */

public class MyTodoFragment extends android.support.v4.app.Fragment {

    private static final String ROALUNDEALQUERYTYPE = "roalUnDealQueryType";

    /**
     * Read once when the fragment instance is created; its _id keys the cache load and every order
     * request.
     */
    private User user = UserDao.getInstance().getUser();

    /**
     * Next page number to request on pull-up. A refresh requests the first page with no page
     * parameter, so afterwards this is 2. Example: the refresh returns 10 rows, pull-up sends
     * page=2 and gets 10 rows, so this becomes 3; if that request returns 4 rows instead, it stays
     * 2 and pull-up is switched off.
     */
    private int page = 2;

    private int actionNumber = 0;

    private String actionNumber_id = "";

    /**
     * List parsed by the latest BackTask and handed to the adapter; BackTaskMore appends later
     * pages into it.
     */
    private List<MABusiness> maBusinesses;

    @Bind(R.id.business_my_todo_acount)
    TextView mBusinessMyTodoAcount;

    @Bind(R.id.business_my_todo_order)
    TextView mBusinessMyTodoOrder;

    @Bind(R.id.business_my_todo_order_level)
    TextView business_my_todo_order_level;

    @Bind(R.id.business_my_todo_order_time)
    TextView mBusinessTimeOrder;

    @Bind(R.id.business_my_todo_order_level_arrow)
    ImageView business_my_todo_order_level_arrow;

    @Bind(R.id.business_my_todo_order_time_arrow)
    ImageView business_my_todo_order_time_arrow;

    @Bind(R.id.business_todo_plv)
    PullToRefreshListView mBusinessTodoPlv;

    /**
     * Footer added under the list when a short page shows there is nothing more to load; BackTask
     * removes it before each rebuild.
     */
    private View mFooterView;

    private MyTodoAdapter mAdapter;

    private View popView;

    private PopupWindow popupWindow;

    /**
     * Sort key sent with every request: empty until the user picks one, otherwise "priority",
     * "createTimeup" or "createTimedown". Paging and RxBus refreshes reuse it, so the order stays
     * consistent.
     */
    private String appSort = "";

    /**
     * State of the time header toggle; false means the next tap sorts newest first.
     */
    private boolean timeDown = false;

    //风火轮
    private LoadingDialog loading;

    private SharedPreferences myCallSp;
    private SharedPreferences.Editor myCallEditor;

    /**
     * Collects the cache-load and RxBus subscriptions so that onDestroy can release them together.
     */
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_mytodo, null);
        // Fills the @Bind fields before anything below uses them; bindViews must also run before
        // loading.show, because it creates the dialog.
        ButterKnife.bind(this, view);
        bindViews();
        // Starts with pull-down only; BackTask enables pull-up once a full page arrives.
        mBusinessTodoPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mBusinessTodoPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refreshData(appSort);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadDatasMore();
            }
        });

        mBusinessTodoPlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Takes the item from the ListView's own adapter, which accounts for header and
                // footer rows. A footer added with addFooterView(view) yields a null item, so the
                // null check ignores taps on it.
                MABusiness mMABusiness = (MABusiness) parent.getAdapter().getItem(position);
                if (mMABusiness != null) {
                    Intent intent = new Intent(getActivity(), ErpNewDetailActivity.class);
                    intent.putExtra("busId", NullUtil.checkNull(mMABusiness._id));
                    intent.putExtra("customerName", NullUtil.checkNull(mMABusiness.name));
                    intent.putExtra("customerId", NullUtil.checkNull(mMABusiness.customer));
                    intent.putExtra("type", "mytodo");
                    startActivity(intent);
                }
            }
        });
        // The spinner covers the first load and is dismissed by the response handler or by the
        // cache error path.
        loading.show(getFragmentManager(), "");
        refreshData(appSort);
        //设置空页面
        PullToRefreshListViewUtil.setEmptyView(getActivity(), mBusinessTodoPlv, R.drawable.business_empty, "暂无工单");
        // Registers the RxBus listener, so later order events refresh this list with the current
        // sort.
        addRxBusLinester();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases references to the destroyed views; the subscriptions are released later, in
        // onDestroy.
        ButterKnife.unbind(this);
    }

    private void bindViews() {

        // The dialog, popup content and footer are created once here and reused for the fragment's
        // lifetime.
        loading = new LoadingDialog();
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_business_todo_popview, null);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);

    }

    /**
     * popwindow
     */
    private void showMenu() {

        // Each of the three rows sets its sort key, reloads the first page and closes the popup.
        RelativeLayout oder01 = (RelativeLayout) popView.findViewById(R.id.business_my_popview_order01);
        RelativeLayout oder02 = (RelativeLayout) popView.findViewById(R.id.business_my_popview_order02);
        RelativeLayout oder03 = (RelativeLayout) popView.findViewById(R.id.business_my_popview_order03);
        oder01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appSort = "priority";
                refreshData(appSort);
                menuPopupWindowDismiss();

            }
        });
        oder02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appSort = "createTimeup";
                refreshData(appSort);
                menuPopupWindowDismiss();

            }
        });
        oder03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appSort = "createTimedown";
                refreshData(appSort);
                menuPopupWindowDismiss();

            }
        });

        // Passing true makes the popup focusable, so touching outside it or pressing back
        // dismisses it; a non-null background drawable is also needed for outside touches to
        // dismiss it on older platform versions.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Measures with unspecified size on both axes so the natural width is known before
        // showing. The x offset of 40dp minus that width puts the popup's right edge 40dp to the
        // right of the anchor's left edge; at 3x density with a 300px popup the offset is 120 −
        // 300 = −180px.
        popupWindow.getContentView().measure(0, 0);
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        popupWindow.showAsDropDown(mBusinessMyTodoOrder, WindowUtils.dip2px(40) - popupWidth, 8);
        // Dims the whole activity window to 80% while the popup is open; the dismiss listener sets
        // it back to fully opaque.
        backgroundAlpha(getActivity(), 0.8f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha2(getActivity(), 1.0f);
            }
        });

    }

    /**
     * 添加背景透明效果
     *
     * @param context
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // The window attributes are edited and then written back, because the change takes effect
        // only through setAttributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    public void backgroundAlpha2(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * 刷新数据
     */
    private void refreshData(final String appSort) {

        // All three cache maps must be non-null and non-empty; if any one is missing, the cache is
        // loaded first and the request follows.
        if (MobileAssitantCache.getInstance().getAgentMap() != null && MobileAssitantCache.getInstance().getAgentMap().size() > 0
                && MobileAssitantCache.getInstance().getOptionMap() != null && MobileAssitantCache.getInstance().getOptionMap().size() > 0
                && MobileAssitantCache.getInstance().getFieldMap() != null && MobileAssitantCache.getInstance().getFieldMap().size() > 0) {
            //有缓存直接请求数据 不管最新缓存是否请求成功
            HashMap<String, String> datas = new HashMap<>();
            // An empty parameter map means no page number, so the first page is requested.
            HttpManager.getInstance().queryRoleUnDealOrder(user._id, datas, appSort, new QueryRoleUnDealOrderResponseHandler());
        } else {//没缓存先加载缓存再加载数据
            // The cache is loaded on an IO thread and observed on the main thread, because onNext
            // and onError touch views.
            mCompositeSubscription.add(ObservableUtils.getErpCache(user._id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a cache failure no order request is made, so only the refresh
                            // indicator and the spinner are cleared and the list stays as it was.
                            mBusinessTodoPlv.onRefreshComplete();
                            loading.dismiss();
                        }

                        @Override
                        public void onNext(String s) {
                            // The emitted string is not used; the emission only signals that the
                            // cache is ready for the order request.
                            mBusinessTodoPlv.onRefreshComplete();
                            HashMap<String, String> datas = new HashMap<>();
                            HttpManager.getInstance().queryRoleUnDealOrder(user._id, datas, appSort, new QueryRoleUnDealOrderResponseHandler());
                        }
                    }));
        }

    }


    /**
     * Handles the first-page response for every refresh path: the initial load, sort changes,
     * pull-down and RxBus events.
     */
    private class QueryRoleUnDealOrderResponseHandler implements ResponseListener {
        @Override
        public void onFailed() {
            mBusinessTodoPlv.onRefreshComplete();
            loading.dismiss();
            Toast.makeText(getActivity(), "网络异常，数据加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String s) {

            try {
                // Ends the pull indicator before parsing, so it stops even if the JSON turns out
                // to be invalid.
                mBusinessTodoPlv.onRefreshComplete();
                JSONObject o = new JSONObject(s);
                Loger.aTag("aaa", s);
                // A missing or non-boolean "Succeed" throws, which the outer catch absorbs; the
                // spinner is still dismissed after the try.
                boolean su = o.getBoolean("Succeed");
                if (su) {
                    try {

                        // A missing or non-numeric count is ignored, which leaves the previous
                        // count text in place while the list still loads.
                        int count = o.getInt("count");
                        mBusinessMyTodoAcount.setText("共" + count + "条记录");
                    } catch (Exception e) {
                    }
                    // Passes the whole response to a background task for parsing, so the main
                    // thread is not blocked.
                    BackTask backTask = new BackTask();
                    backTask.execute(s);

                } else {
                    ToastUtils.showLong("工单返回失败！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loading.dismiss();
        }
    }

    class BackTask extends AsyncTask<String, Void, List<MABusiness>> {

        @Override
        protected List<MABusiness> doInBackground(String... params) {
            // Stored in the field so that BackTaskMore can append later pages to this same list.
            maBusinesses = MobileAssitantParser.getBusiness(params[0]);
            return maBusinesses;
        }

        @Override
        protected void onPostExecute(List<MABusiness> store) {
            super.onPostExecute(store);
            // Posts the number of parsed rows in this first page, not the server's count, to RxBus
            // listeners.
            RxBus.getInstance().send(new ErpDlqListCount(store.size()));
            // Removes any footer first, so re-adding it after repeated short refreshes never
            // stacks a second copy.
            mBusinessTodoPlv.getRefreshableView().removeFooterView(mFooterView);
            mAdapter = new MyTodoAdapter(getActivity(), store, user._id);
            mBusinessTodoPlv.setAdapter(mAdapter);
            // Fewer than 10 rows is taken as the last page. Example: 7 rows leaves pull-down only
            // and shows the footer, while 10 or more rows enables both pull directions.
            if (store.size() < 10) {
                mBusinessTodoPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessTodoPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                mBusinessTodoPlv.setMode(PullToRefreshBase.Mode.BOTH);

            }
            // Resets paging, so the first pull-up after any refresh asks for page 2.
            page = 2;
            if (store.size() > 0) {
            }
        }
    }


    /**
     * 关闭PopupWindow
     */
    private void menuPopupWindowDismiss() {
        popupWindow.dismiss();
    }

    @OnClick({R.id.business_my_todo_order_level, R.id.business_my_todo_order_time})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.business_my_todo_order_time://最新创建排序
                //更改箭头样式
                business_my_todo_order_level_arrow.setImageResource(R.drawable.icon_drop_menu_down);
                business_my_todo_order_level.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray_666));
                // The first tap sorts newest first and highlights the time header; the next tap
                // sorts oldest first, and the taps keep alternating. Each tap resets the priority
                // arrow.
                if (!timeDown) {
                    business_my_todo_order_time_arrow.setImageResource(R.drawable.icon_drop_menu_reverse_order);//降序
                    mBusinessTimeOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.fn_nav_blue));
                    appSort = "createTimedown";
                    refreshData(appSort);
                    timeDown = true;
                } else {
                    business_my_todo_order_time_arrow.setImageResource(R.drawable.icon_drop_menu_positive_sequence);//升序
                    appSort = "createTimeup";
                    refreshData(appSort);
                    timeDown = false;
                }
                break;
            case R.id.business_my_todo_order_level: //优先级排序
                // Greys out the time header and highlights priority; timeDown is left unchanged,
                // so the time toggle resumes from its last state.
                mBusinessTimeOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray_666));
                business_my_todo_order_time_arrow.setImageResource(R.drawable.icon_drop_menu_unselect);
                business_my_todo_order_level_arrow.setImageResource(R.drawable.icon_dropdown_down_select);
                business_my_todo_order_level.setTextColor(ContextCompat.getColor(getActivity(), R.color.fn_nav_blue));
                appSort = "priority";
                refreshData(appSort);
                break;
        }
    }

    /**
     * 上拉加载更多
     */
    private void loadDatasMore() {
        // Sends only the page number; the current appSort keeps later pages in the same order as
        // the first.
        HashMap<String, String> datas = new HashMap<>();
        datas.put("page", "" + page);
        HttpManager.getInstance().queryRoleUnDealOrder(user._id, datas, appSort, new GetRoalUnDealOrderMoreResponseHandler());
    }

    class BackTaskMore extends AsyncTask<String, Void, List<MABusiness>> {

        @Override
        protected List<MABusiness> doInBackground(String... params) {
            List<MABusiness> businessMore = MobileAssitantParser.getBusiness(params[0]);
            return businessMore;
        }

        @Override
        protected void onPostExecute(List<MABusiness> store) {
            super.onPostExecute(store);
            // Appends to the list given to the adapter, then notifies the adapter so the new rows
            // appear.
            if (maBusinesses != null)
                maBusinesses.addAll(store);
            mAdapter.notifyDataSetChanged();
            mBusinessTodoPlv.onRefreshComplete();
            // The same 10-row rule applies: a short page stops pull-up and shows the footer, while
            // a full page moves page on to the next number.
            if (store.size() < 10) {
                mBusinessTodoPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessTodoPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                page++;
            }
        }
    }

    private class GetRoalUnDealOrderMoreResponseHandler implements ResponseListener {
        @Override
        public void onFailed() {
            Toast.makeText(getActivity(), "请检查您的网络问题！！！", Toast.LENGTH_SHORT).show();
            mBusinessTodoPlv.onRefreshComplete();
        }

        @Override
        public void onSuccess(String s) {
            // Only responses that HttpParser reports as successful are parsed and appended.
            if (HttpParser.getSucceed(s)) {
                BackTaskMore backTask = new BackTaskMore();
                backTask.execute(s);
            }
        }
    }

    private class GetRoalUnDealOrderActionNumberResponseHandler implements ResponseListener {
        @Override
        public void onFailed() {
            Toast.makeText(getActivity(), "请检查您的网络问题！！！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String s) {
            if (HttpParser.getSucceed(s)) {
                List<MABusiness> actionDatas = MobileAssitantParser.getBusiness(s);
                if (actionDatas.size() > 0) {
                    MABusiness actionData = null;
                    // When several rows share the id, the last match wins; no match leaves
                    // actionData null.
                    for (MABusiness each : actionDatas) {
                        if (each._id.equals(actionNumber_id)) {
                            actionData = each;
                        }
                    }
                    // Updates the adapter's own list in place: the matching row is replaced with
                    // fresh data, or removed if the response no longer contains it.
                    List<MABusiness> maBusinesses = mAdapter.getMaBusinesses();
                    for (int i = 0; i < maBusinesses.size(); i++) {
                        if (maBusinesses.get(i)._id != null) {
                            if (maBusinesses.get(i)._id.equals(actionNumber_id)) {
                                if (actionData != null) {
                                    maBusinesses.set(i, actionData);
                                } else {
                                    maBusinesses.remove(i);
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 接收rxbus消息
     */
    private void addRxBusLinester() {
        //接收erp提交后刷新列表消息
        mCompositeSubscription.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                // The two checks are independent, so an event that satisfies both triggers two
                // refreshes.
                if (event instanceof HaveOrderEvent) {
                    //有工单受理
                    refreshData(appSort);
                }
                if (RxEventUtils.isRefreshAllOrderPages(event)) {
                    refreshData(appSort);
                }
            }
        }));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending cache load and the RxBus listener, so no callback runs after the
        // fragment is gone.
        mCompositeSubscription.unsubscribe();
        // Closes the spinner in case a load was still in progress when the fragment was destroyed.
        loading.dismiss();
    }
}
