/*
 * Shows the signed-in user's pending orders in a pull-to-refresh list that can be sorted by
 * creation time or priority and paged by pulling up. A refresh from first visibility, pull down, a
 * sort tap or a bus event goes through refreshData, which makes sure the assistant cache maps are
 * filled and then queries the server. BackTask parses that response off the main thread and
 * rebuilds the adapter. Pull up runs loadDatasMore, whose response BackTaskMore parses and appends
 * to the same list. The sort key appSort and the next page number page are shared by all these
 * paths.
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
import com.moor.cc.options.mobileassistant.erp.event.HaveOrderEvent;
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

public class MyTodoBusinessFragment extends BaseLazyFragment {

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
    private PullToRefreshListView mBusinessMyTodoPlv;
    private User user;
    private MyNewERPAdapter mMyERPAdapter;
    /**
     * False means the next tap on the time label requests createTimedown; true means it requests
     * createTimeup.
     */
    private boolean timeDown = false;
    private List<MABusiness> maBusinesses;
    /**
     * Raw list position and id of the last item opened, set in the item click handler.
     */
    private String actionNumber_id = "";
    private int actionNumber = 0;
    /**
     * Number of the next page to request on pull up. The first page is fetched without a page
     * parameter, so this starts at 2 and BackTask resets it to 2 after every full refresh.
     */
    private int page = 2;
    private View mFooterView;
    /**
     * Sort key sent with every query. It stays empty until a sort label or menu entry is chosen,
     * and it is reused by pull-down, load-more and bus-triggered refreshes.
     */
    private String appSort = "";
    private LoadingDialog loading;
    private View popView;
    private PopupWindow popupWindow;
    /**
     * Replaced in initView and unsubscribed in onDestroy; it holds the bus listener and any
     * pending cache load.
     */
    protected CompositeSubscription mCompositeSubscription; // 管理Subscriptions

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_my_todo, null);
        // Binding comes first, then initView, then the bus listener. addRxBusLinester adds to the
        // subscription container that initView creates, so the two calls cannot swap.
        ButterKnife.bind(this, view);
        initView(view);
        addRxBusLinester();
        // Only pull-down is allowed until BackTask sees a first page of ten or more rows.
        mBusinessMyTodoPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        PullToRefreshListViewUtil.setEmptyView(getActivity(), mBusinessMyTodoPlv, R.drawable.business_empty, "暂无工单");

        mBusinessMyTodoPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData(appSort);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDatasMore();
            }
        });
        // Opens the detail screen for the tapped order and remembers which row was opened.
        mBusinessMyTodoPlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent's adapter rather than mMyERPAdapter, so header
                // rows the list adds are accounted for. The footer added with addFooterView(View)
                // yields a null item, which the check below skips.
                MABusiness business = (MABusiness) parent.getAdapter().getItem(position);
                if (business != null) {
                    actionNumber = position;
                    actionNumber_id = business._id;
                    Intent intent = new Intent(getActivity(), ErpNewDetailActivity.class);
                    intent.putExtra("busId", NullUtil.checkNull(business._id));
                    intent.putExtra("customerName", NullUtil.checkNull(business.name));
                    intent.putExtra("customerId", NullUtil.checkNull(business.customer));
                    intent.putExtra("type", "userundeal");
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The dialog shown here is dismissed by whichever response or cache-error path ends the
        // request.
        loading.show(getFragmentManager(), "");
        refreshData(appSort);
    }

    /**
     * Refetches the first page with the given sort. The query needs the agent, option and field
     * maps of the assistant cache to be non-empty. If any is missing or empty, the user's ERP
     * cache is loaded on an io thread first, and the query is then sent from onNext on the main
     * thread. Unlike loadDatasMore, no page parameter is sent.
     */
    private void refreshData(final String appSort) {
        if (MobileAssitantCache.getInstance().getAgentMap() != null && MobileAssitantCache.getInstance().getAgentMap().size() > 0 && MobileAssitantCache.getInstance().getOptionMap() != null && MobileAssitantCache.getInstance().getOptionMap().size() > 0 && MobileAssitantCache.getInstance().getFieldMap() != null && MobileAssitantCache.getInstance().getFieldMap().size() > 0) {
            HashMap<String, String> datas = new HashMap<>();
            HttpManager.getInstance().queryUserUnDealOrder(user._id, datas, appSort, new QueryUserUnDealOrderResponseHandler());
        } else {
            mCompositeSubscription.add(ObservableUtils.getErpCache(user._id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed cache load ends the refresh without querying, so the list
                            // keeps its old rows.
                            mBusinessMyTodoPlv.onRefreshComplete();
                            loading.dismiss();
                        }

                        @Override
                        public void onNext(String s) {
                            mBusinessMyTodoPlv.onRefreshComplete();
                            HashMap<String, String> datas = new HashMap<>();
                            HttpManager.getInstance().queryUserUnDealOrder(user._id, datas, appSort, new QueryUserUnDealOrderResponseHandler());
                        }
                    }));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the bound views are released here; subscriptions and the loading dialog stay until
        // onDestroy.
        ButterKnife.unbind(this);
    }

    /**
     * Both labels trigger a first-page refresh. The time label alternates: with timeDown false a
     * tap requests createTimedown and sets timeDown true, and the next tap requests createTimeup
     * and sets it false. Tapping the level label greys the time label and selects priority but
     * leaves timeDown unchanged, so the next time tap continues the same alternation.
     */
    @OnClick({R.id.business_my_todo_order_time, R.id.business_my_todo_order_level})
    public void onClick(View view) {
        switch (view.getId()) {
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
                    // This branch changes only the arrow icon, not the label colour.
                    business_my_todo_order_time_arrow.setImageResource(R.drawable.icon_drop_menu_positive_sequence);
                    appSort = "createTimeup";
                    refreshData(appSort);
                    timeDown = false;
                }


                break;
            case R.id.business_my_todo_order_level:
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
     * Shows a popup under the order label with three entries. Each entry sets priority,
     * createTimeup or createTimedown, refreshes and closes the popup. Every call builds a new
     * PopupWindow around the same popView.
     */
    private void showMenu() {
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

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // measure(0, 0) passes unspecified size specs, so the content reports its natural width
        // before the popup is shown.
        popupWindow.getContentView().measure(0, 0);
        /* 获取popwindow的宽 */
        int w = popupWindow.getContentView().getMeasuredWidth();
        // Popup left = label left + 40dp − w, so the popup's right edge sits 40dp right of the
        // label's left edge. For example, if dip2px(40) gives 80px and the popup is 300px wide,
        // the x offset is 80 − 300 = −220px. The 8 is a downward offset in pixels.
        popupWindow.showAsDropDown(mBusinessMyTodoOrder, WindowUtils.dip2px(40) - w, 8);
        // Dims the activity window to 80% alpha while the popup is open. The dismiss listener
        // restores full opacity however the popup closes.
        backgroundAlpha(getActivity(), 0.8f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1f);
            }
        });
    }

    /**
     * 设置屏幕背景透明效果
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // This changes the whole activity window, not only the fragment. setAttributes must be
        // called again for the new alpha to take effect.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * 作用：隐藏menu
     */
    private void menuPopupWindowDismiss() {
        // popupWindow is only assigned in showMenu, so this must follow a showMenu call.
        popupWindow.dismiss();
    }

    /**
     * 订单数据加载更多
     */
    private void loadDatasMore() {
        // Requests page number page with the current sort. page advances only in BackTaskMore
        // after a full page arrives, so a failed request asks for the same page on the next pull
        // up.
        HashMap<String, String> datas = new HashMap<>();
        datas.put("page", page + "");
        HttpManager.getInstance().queryUserUnDealOrder(user._id, datas, appSort, new GetRoalUnDealOrderMoreResponseHandler());
    }

    /**
     * Parses a load-more response off the main thread and appends the rows to maBusinesses, the
     * list object BackTask handed to the adapter.
     */
    class BackTaskMore extends AsyncTask<String, Void, List<MABusiness>> {

        @Override
        protected List<MABusiness> doInBackground(String... params) {
            List<MABusiness> businesses = MobileAssitantParser.getBusiness(params[0]);
            return businesses;
        }

        @Override
        protected void onPostExecute(List<MABusiness> businesses) {
            super.onPostExecute(businesses);

            // Fewer than ten rows is taken as the last page: pull-up is switched off, the footer
            // view is appended and page stays as it was. Ten or more rows advances page. After a
            // full first page and two full load-more pages, page goes 2, 3, 4.
            if (businesses.size() < 10) {
                maBusinesses.addAll(businesses);
                mMyERPAdapter.notifyDataSetChanged();
                mBusinessMyTodoPlv.onRefreshComplete();
                mBusinessMyTodoPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessMyTodoPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                maBusinesses.addAll(businesses);
                mMyERPAdapter.notifyDataSetChanged();
                mBusinessMyTodoPlv.onRefreshComplete();
                page++;
            }
        }
    }


    private void addRxBusLinester() {
        // Each bus event is checked. A HaveOrderEvent, or an event RxEventUtils reports as
        // refresh-all, reloads the first page with the current sort. The two checks are separate,
        // so an event matching both triggers two refreshes.
        mCompositeSubscription.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof HaveOrderEvent) {

                    refreshData(appSort);
                }

                if (RxEventUtils.isRefreshAllOrderPages(o)) {

                    refreshData(appSort);

                }

            }
        }));
    }

    /**
     * Handles first-page responses from refreshData. It ends the pull-down animation and hands a
     * successful body to BackTask. It also shows the total count and dismisses the loading dialog.
     */
    private class QueryUserUnDealOrderResponseHandler implements ResponseListener {

        @Override
        public void onFailed() {
            mBusinessMyTodoPlv.onRefreshComplete();
            loading.dismiss();
            ToastUtils.showLong("网络异常，数据加载失败");
        }

        @Override
        public void onSuccess(String responseStr) {
            mBusinessMyTodoPlv.onRefreshComplete();
            try {
                JSONObject o = new JSONObject(responseStr);
                // getBoolean throws JSONException when Succeed is missing or not a boolean. That
                // lands in the outer catch, and the dialog is still dismissed afterwards.
                if (o.getBoolean("Succeed")) {
                    BackTask backTask = new BackTask();
                    backTask.execute(responseStr);
                    try {
                        // count is optional; if it is absent or unreadable, the record label keeps
                        // its previous text.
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
            loading.dismiss();
        }
    }

    /**
     * Handles load-more responses. Only a body whose Succeed flag HttpParser reports true is
     * parsed; a network failure shows a toast and stops the pull-up animation.
     */
    private class GetRoalUnDealOrderMoreResponseHandler implements ResponseListener {

        @Override
        public void onFailed() {
            Toast.makeText(getActivity(), "请检查您的网络问题！！！", Toast.LENGTH_SHORT).show();
            mBusinessMyTodoPlv.onRefreshComplete();
        }

        @Override
        public void onSuccess(String responseStr) {
            if (HttpParser.getSucceed(responseStr)) {
                BackTaskMore backTask = new BackTaskMore();
                backTask.execute(responseStr);
            }
        }
    }

    private void initView(View view) {
        // The user is read once; its _id is sent with every query and passed to the adapter.
        user = UserDao.getInstance().getUser();
        loading = new LoadingDialog();
        // onCreateView can run again for the same fragment after its view was destroyed, so
        // earlier subscriptions are cancelled before a fresh container replaces them.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        mCompositeSubscription = new CompositeSubscription();
        mBusinessMyTodoPlv = (PullToRefreshListView) view.findViewById(R.id.business_my_todo_plv);
        // The footer is inflated once and reused. BackTask removes it at the start of each refresh
        // and adds it back only for a short first page.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_business_todo_popview, null);
    }

    /**
     * Parses a first-page response off the main thread into maBusinesses. On the main thread it
     * builds a new adapter with that same list, so later BackTaskMore appends go into the list
     * object the adapter was given.
     */
    class BackTask extends AsyncTask<String, Void, List<MABusiness>> {
        @Override
        protected List<MABusiness> doInBackground(String... params) {
            maBusinesses = MobileAssitantParser.getBusiness(params[0]);
            return maBusinesses;
        }

        @Override
        protected void onPostExecute(List<MABusiness> businessList) {
            super.onPostExecute(businessList);
            mBusinessMyTodoPlv.getRefreshableView().removeFooterView(mFooterView);
            mMyERPAdapter = new MyNewERPAdapter(getActivity(), businessList, user._id);
            mBusinessMyTodoPlv.setAdapter(mMyERPAdapter);
            // A first page under ten rows keeps pull-up off and shows the footer, while ten or
            // more rows enables pulling both ways. Either way page goes back to 2, because the
            // list now holds only the first page.
            if (businessList.size() < 10) {
                mBusinessMyTodoPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessMyTodoPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                mBusinessMyTodoPlv.setMode(PullToRefreshBase.Mode.BOTH);
            }
            page = 2;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the bus listener and any pending cache load, whose callbacks touch the list view
        // and the dialog.
        mCompositeSubscription.unsubscribe();
        loading.dismiss();
    }
}
