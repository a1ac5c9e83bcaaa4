/*
 * Shows a pull-to-refresh list of the current user's work orders, sorted by priority or by
 * creation time, and opens a detail screen when an order is tapped. Every load goes through
 * refreshData. It first makes sure the agent, option and field caches are filled, fetching them on
 * an IO thread if needed, and then queries the server with the current sort key held in appSort.
 * Successful responses are parsed off the main thread by BackTask, which replaces the adapter.
 * Pull-up loads go through loadDatasMore and BackTaskMore, which append to the same list and
 * advance page. The first load is deferred until the fragment is first visible, and both the RxBus
 * subscription and the cache subscription are held in one CompositeSubscription that is released
 * in onDestroy.
 */
package com.moor.cc.options.ma.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.moor.cc.common.event.RxEventUtils;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.utils.WindowUtils;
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
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 工单管理，我的工单
 */

public class MyAddBusinessFragment extends BaseLazyFragment {
    @Bind(R.id.business_my_todo_order)
    TextView mBusinessMyTodoOrder;//排序
    @Bind(R.id.business_my_todo_acount)
    TextView mBusinessMyTodoAcount;//共*条记录
    @Bind(R.id.business_my_todo_order_level)
    TextView business_my_todo_order_level;
    @Bind(R.id.business_my_todo_order_time)
    TextView mBusinessTimeOrder;
    @Bind(R.id.business_my_todo_order_level_arrow)
    ImageView business_my_todo_order_level_arrow;
    @Bind(R.id.business_my_todo_order_time_arrow)
    ImageView business_my_todo_order_time_arrow;
    //是否按时间倒序
    private boolean timeDown=false;
    /**
     * 工单model
     */
    private List<MABusiness> maBusinesses;

    private User user;
    private LoadingDialog loading;

    private String actionNumber_id = "";// 工单id
    private int actionNumber = 0;// 点击哪一条的标签

    private View popView;//浮动菜单
    private PopupWindow popupWindow;

    /**
     * 工单列表
     */
    private PullToRefreshListView mBusinessMyAddPlv;

    //适配器
    private MyNewERPAdapter mMyERPAdapter;

    private View mFooterView;// 列表底部视图

    /**
     * Page number sent by the next pull-up load. The first load sends no page key, so this is
     * reset to 2 after each full refresh and raised by one after each full page that is appended.
     */
    private int page = 2;//上拉加载更多指定的页码

    protected CompositeSubscription mCompositeSubscription;

    /**
     * Starts empty, so the first query goes out with no sort chosen until the user picks one from
     * a header or the menu.
     */
    private String appSort = "";//排序方式 priority(紧急程度倒序) createTimeup(时间顺序（先录入的在前)） createTimedown(时间逆序（后录入的在前))

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because it creates mCompositeSubscription, which
        // addRxBusLinester adds to, and it finds the list view configured just below.
        View view = inflater.inflate(R.layout.fragment_business_my_add, null);
        initView(view);
        addRxBusLinester();
        // The first load shows only pull-down; pull-up is switched on later by BackTask once a
        // full page arrives.
        mBusinessMyAddPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        PullToRefreshListViewUtil.setEmptyView(getActivity(), mBusinessMyAddPlv, R.drawable.business_empty, "暂无工单");
        mBusinessMyAddPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                actionNumber = 0;
                actionNumber_id = "";
                // Allows pull-up again before the reload; BackTask narrows it back to pull-down
                // only if the new first page is short.
                mBusinessMyAddPlv.setMode(PullToRefreshBase.Mode.BOTH);
                refreshData(appSort);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDatasMore();
            }
        });

        mBusinessMyAddPlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem goes through the list's wrapping adapter, which returns null for the
                // footer row, so the null check keeps taps on the footer from opening a detail
                // screen.
                MABusiness business = (MABusiness) parent.getAdapter().getItem(position);
                if (business != null) {
                    actionNumber = position;
                    actionNumber_id = business._id;
                    Intent intent = new Intent(getActivity(), ErpNewDetailActivity.class);
                    intent.putExtra("busId", NullUtil.checkNull(business._id));
                    intent.putExtra("customerName", NullUtil.checkNull(business.name));
                    intent.putExtra("customerId", NullUtil.checkNull(business.customer));
                    // Each extra is passed through NullUtil.checkNull, and the fixed type value
                    // tells the detail screen which kind of list it was opened from.
                    intent.putExtra("type", "userundeal");
                    startActivity(intent);
                }
            }
        });
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Loading starts here, when the fragment is first visible, and not in onCreateView. The
        // dialog is dismissed by the response handler or by the cache error path.
        loading.show(getFragmentManager(), "");
        refreshData(appSort);
    }

    /**
     * 显示工单分类菜单
     */
    private void showMenu() {
        // Each of the three menu rows sets a sort key, reloads with it and closes the popup, so
        // the choice also stays in appSort for later pull-downs and pull-ups.
        RelativeLayout oder01 = (RelativeLayout) popView.findViewById(R.id.business_my_popview_order01);
        RelativeLayout oder02 = (RelativeLayout) popView.findViewById(R.id.business_my_popview_order02);
        RelativeLayout oder03 = (RelativeLayout) popView.findViewById(R.id.business_my_popview_order03);
        oder01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appSort = "priority";
                refreshData(appSort);
                menuPopupWindowDismiss();
            }
        });
        oder02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appSort = "createTimeup";
                refreshData(appSort);
                menuPopupWindowDismiss();
            }
        });
        oder03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appSort = "createTimedown";
                refreshData(appSort);
                menuPopupWindowDismiss();
            }
        });
        // The focusable popup plus a non-null background drawable let a touch outside the popup or
        // the back key dismiss it, which in turn runs the dismiss listener below.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Measuring with 0, which is an unspecified spec, gives the content its natural size
        // before it is shown, so the width can be read here.
        popupWindow.getContentView().measure(0, 0);
        int popViewWidth = popupWindow.getContentView().getMeasuredWidth();
        // The x offset lines the popup's right edge up with a point 40dp right of the order
        // label's left edge. For example, a 300px wide popup with 40dp at 120px gives an offset of
        // -180px.
        popupWindow.showAsDropDown(mBusinessMyTodoOrder, WindowUtils.dip2px(40) - popViewWidth, 8);
        // The dim is undone only by the dismiss listener, so every path that closes the popup goes
        // through dismiss.
        backgroundAlpha(getActivity(), 0.8f);// 设置背景灰色
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1.0f);// 设置背景不透明
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    private void menuPopupWindowDismiss() {
        popupWindow.dismiss();
    }

    private void refreshData(String appSort) {
        // The server query is sent directly only when all three caches are non-null and non-empty;
        // otherwise they are loaded first and the query runs from onNext.
        if (MobileAssitantCache.getInstance().getAgentMap() != null &&
                MobileAssitantCache.getInstance().getAgentMap().size() > 0 &&
                MobileAssitantCache.getInstance().getOptionMap() != null &&
                MobileAssitantCache.getInstance().getOptionMap().size() > 0 &&
                MobileAssitantCache.getInstance().getFieldMap() != null &&
                MobileAssitantCache.getInstance().getFieldMap().size() > 0) {
            HashMap<String, String> datas = new HashMap<>();
            HttpManager.getInstance().queryFollowedOrder(user._id, datas, appSort, new QueryUserUnDealOrderResponseHandler());
        } else {
            // Fetching runs on an IO thread while results come back on the main thread, because
            // onNext and onError touch views. The subscription is added to the composite so that
            // onDestroy cancels it.
            mCompositeSubscription.add(ObservableUtils.getErpCache(user._id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On a cache failure no query is sent, so the refresh indicator and the
                    // loading dialog have to be cleared here or they would stay up.
                    mBusinessMyAddPlv.onRefreshComplete();
                    loading.dismiss();
                }

                @Override
                public void onNext(String s) {
                    mBusinessMyAddPlv.onRefreshComplete();
                    HashMap<String, String> datas = new HashMap<>();
                    HttpManager.getInstance().queryFollowedOrder(user._id, datas, appSort, new QueryUserUnDealOrderResponseHandler());
                }
            }));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.business_my_todo_order_level, R.id.business_my_todo_order_time})
    public void onClick(View view) {
        switch (view.getId()) {
            //时间
            case R.id.business_my_todo_order_time:
                business_my_todo_order_level_arrow.setImageResource(R.drawable.icon_drop_menu_down);
                business_my_todo_order_level.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray_666));
                if (!timeDown) {
                    business_my_todo_order_time_arrow.setImageResource(R.drawable.icon_drop_menu_reverse_order);
                    mBusinessTimeOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.fn_nav_blue));
                    appSort = "createTimedown";
                    refreshData(appSort);
                    timeDown = true;
                } else {
                    business_my_todo_order_time_arrow.setImageResource(R.drawable.icon_drop_menu_positive_sequence);
                    appSort = "createTimeup";
                    refreshData(appSort);
                    timeDown = false;
                }
                break;
            //等级
            case R.id.business_my_todo_order_level:
                // Choosing priority resets the time header's look but leaves timeDown unchanged,
                // so the next time tap continues from its previous state.
                mBusinessTimeOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray_666));
                business_my_todo_order_time_arrow.setImageResource(R.drawable.icon_drop_menu_unselect);
                business_my_todo_order_level_arrow.setImageResource(R.drawable.icon_dropdown_down_select);
                business_my_todo_order_level.setTextColor(ContextCompat.getColor(getActivity(), R.color.fn_nav_blue));
                appSort = "priority";
                refreshData(appSort);
                break;
        }
    }

    private void loadDatasMore() {
        HashMap<String, String> datas = new HashMap<>();
        // Uses the same sort key as the last refresh so the appended page continues the same
        // ordering.
        datas.put("page", page + "");
        HttpManager.getInstance().queryFollowedOrder(user._id, datas, appSort, new GetRoalUnDealOrderMoreResponseHandler());
    }

    private void addRxBusLinester() {
        mCompositeSubscription.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The bus delivers every posted event, so only those that RxEventUtils recognises
                // as refresh-all trigger a reload, using the current sort key.
                if (RxEventUtils.isRefreshAllOrderPages(o)) {
                    refreshData(appSort);
                }
            }
        }));
    }

    private void initView(View view) {
        // The user read here supplies the id for every query and for the adapter, so the code that
        // follows expects a logged-in user.
        user = UserDao.getInstance().getUser();
        loading = new LoadingDialog();
        mCompositeSubscription = new CompositeSubscription();

        mBusinessMyAddPlv = (PullToRefreshListView) view.findViewById(R.id.business_my_add_plv);

        // The footer is inflated once and reused, being added and removed as pages come in to mark
        // the end of the list.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);

        popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_business_todo_popview, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the RxBus listener and any pending cache fetch, so no callback reaches this
        // fragment after it is destroyed.
        mCompositeSubscription.unsubscribe();
        loading.dismiss();
    }

    class BackTask extends AsyncTask<String, Void, List<MABusiness>> {

        @Override
        protected List<MABusiness> doInBackground(String... params) {
            // Parsing runs off the main thread; storing the list in the field here is what links
            // it to the adapter built in onPostExecute.
            maBusinesses = MobileAssitantParser.getBusiness(params[0]);
            return maBusinesses;
        }

        @Override
        protected void onPostExecute(List<MABusiness> orders) {
            super.onPostExecute(orders);
            // The footer is removed first so that a short page does not add it a second time to a
            // list that already has it.
            mBusinessMyAddPlv.getRefreshableView().removeFooterView(mFooterView);
            mMyERPAdapter = new MyNewERPAdapter(getActivity(), orders, user._id);
            mBusinessMyAddPlv.setAdapter(mMyERPAdapter);
            // Fewer than 10 orders is taken as the last page: pull-up is turned off and the footer
            // is shown. For example, 7 orders gives pull-down only plus the footer, while 10
            // orders keeps both directions open.
            if (orders.size() < 10) {
                mBusinessMyAddPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessMyAddPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                mBusinessMyAddPlv.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // The refresh fetched the first page, so the next pull-up asks for page 2.
            page = 2;

        }

    }

    // 加载更多
    class BackTaskMore extends AsyncTask<String, Void, List<MABusiness>> {

        @Override
        protected List<MABusiness> doInBackground(String... params) {
            List<MABusiness> orders = MobileAssitantParser.getBusiness(params[0]);
            return orders;
        }

        @Override
        protected void onPostExecute(List<MABusiness> orders) {
            super.onPostExecute(orders);
            // A short page ends paging: pull-up is switched off and the footer is added. A full
            // page of 10 or more only raises page, so the next pull-up fetches the following one.
            if (orders.size() < 10) {
                // Appending to maBusinesses changes the list the adapter already holds, so
                // notifyDataSetChanged is enough to show the new rows.
                maBusinesses.addAll(orders);
                mMyERPAdapter.notifyDataSetChanged();
                mBusinessMyAddPlv.onRefreshComplete();
                mBusinessMyAddPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessMyAddPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                maBusinesses.addAll(orders);
                mMyERPAdapter.notifyDataSetChanged();
                mBusinessMyAddPlv.onRefreshComplete();
                page++;
            }
        }

    }

    private class GetRoalUnDealOrderMoreResponseHandler implements ResponseListener {

        @Override
        public void onFailed() {
            // Only the pull-up indicator is reset on failure; page is left as it was, so the next
            // pull-up asks for the same page again.
            Toast.makeText(getActivity(), "请检查您的网络问题！！！", Toast.LENGTH_SHORT).show();
            mBusinessMyAddPlv.onRefreshComplete();
        }

        @Override
        public void onSuccess(String responseStr) {
            // When Succeed is false this calls onRefreshComplete and returns, so the pull-up
            // indicator is reset on this path.
            if (!HttpParser.getSucceed(responseStr)) {
                mBusinessMyAddPlv.onRefreshComplete();
                return;
            }
            BackTaskMore backTask = new BackTaskMore();
            // The raw response is handed to BackTaskMore, which parses it off the main thread.
            backTask.execute(responseStr);
        }

    }

    private class QueryUserUnDealOrderResponseHandler implements ResponseListener {

        @Override
        public void onFailed() {
            mBusinessMyAddPlv.onRefreshComplete();
            ToastUtils.showLong("网络异常，数据加载失败");
            loading.dismiss();
        }

        @Override
        public void onSuccess(String responseStr) {
            // The pull indicator is reset before parsing, so it stops even when the response is
            // malformed.
            mBusinessMyAddPlv.onRefreshComplete();
            try {
                JSONObject o = new JSONObject(responseStr);
                // getBoolean throws if Succeed is missing or not a boolean; that lands in the
                // JSONException catch, so no toast appears and only the dialog is dismissed.
                boolean flag = o.getBoolean("Succeed");
                if (flag) {
                    BackTask backTask = new BackTask();
                    backTask.execute(responseStr);
                    try {
                        // The record count is optional; if count is missing or unreadable, the
                        // label keeps its previous text.
                        int count = o.getInt("count");
                        mBusinessMyTodoAcount.setText("共" + count + "条记录");
                    } catch (Exception e) {

                    }

                } else {
                    ToastUtils.showLong("数据加载失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after both the success and the error branches, so the loading dialog from the
            // first load is dismissed whatever the response held.
            loading.dismiss();

        }

    }
}
