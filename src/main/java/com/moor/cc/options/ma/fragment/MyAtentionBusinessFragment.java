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
 * Fragment listing the orders the current agent follows, loaded lazily on first visibility. The
 * first page comes from refreshData; further pages come from loadDatasMore, starting at page 2.
 */
public class MyAtentionBusinessFragment extends BaseLazyFragment {

    private PullToRefreshListView mBusinessMyAtentionPlv;
    private LoadingDialog loading;
    protected CompositeSubscription mCompositeSubscription;
    @Bind(R.id.business_my_todo_order)
    TextView mBusinessMyTodoOrder;
    @Bind(R.id.business_my_todo_acount)
    TextView mBusinessMyTodoAcount;
    @Bind(R.id.business_my_todo_order_level)
    TextView business_my_todo_order_level;
    @Bind(R.id.business_my_todo_order_time)
    TextView mBusinessTimeOrder;
    @Bind(R.id.business_my_todo_order_level_arrow)
    ImageView business_my_todo_order_level_arrow;
    @Bind(R.id.business_my_todo_order_time_arrow)
    ImageView business_my_todo_order_time_arrow;

    private MyNewERPAdapter mMyERPAdapter;
    private View mFooterView;
    private User user;
    private List<MABusiness> maBusinesses;
    /**
     * Toggles the time sort between descending and ascending. The first tap on the time header
     * sorts by createTimedown.
     */
    private boolean timeDown = false;

    private PopupWindow popupWindow;
    private View popView;
    /**
     * Position and id of the last opened order. Both are recorded on item click and cleared on
     * pull-down refresh, but nothing shown reads them.
     */
    private String actionNumber_id = "";
    private int actionNumber = 0;
    /**
     * Next page to request on pull-up. BackTask resets it to 2 after every full refresh, and
     * BackTaskMore only increments it when a page came back with at least 10 items.
     */
    private int page = 2;
    /**
     * Current sort key sent with every query: "", "priority", "createTimeup" or "createTimedown".
     * Pull-up paging reuses it, so later pages follow the same order as the first page.
     */
    private String appSort = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_my_atention,null);
        initView(view);
        addRxBusLinester();
        mBusinessMyAtentionPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mBusinessMyAtentionPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                actionNumber=0;
                actionNumber_id="";
                // BOTH is enabled before the result arrives. BackTask then narrows it back to
                // PULL_FROM_START when fewer than 10 items come back.
                mBusinessMyAtentionPlv.setMode(PullToRefreshBase.Mode.BOTH);
                refreshData(appSort);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mMyERPAdapter == null) {
                    refreshData(appSort);
                } else {
                    loadDatasMore();
                }
            }
        });

        PullToRefreshListViewUtil.setEmptyView(getActivity(), mBusinessMyAtentionPlv, R.drawable.business_empty, "暂无工单");

        mBusinessMyAtentionPlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the wrapped adapter rather than the list, because the
                // position passed here is offset by the list's header.
                MABusiness business = (MABusiness) parent.getAdapter().getItem(position);
                if (null != business) {
                    actionNumber=position;
                    actionNumber_id=business._id;
                    Intent intent = new Intent(getActivity(), ErpNewDetailActivity.class);
                    intent.putExtra("busId", NullUtil.checkNull(business._id));
                    intent.putExtra("customerName", NullUtil.checkNull(business.name));
                    intent.putExtra("customerId", NullUtil.checkNull(business.customer));
                    intent.putExtra("type", "userundeal");
                    startActivity(intent);
                }
            }
        });
        // Binding runs after initView and the listeners are set up, so the @Bind fields are null
        // until this line. None of the code above may touch them.
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The dialog is shown only for the first load; every load path dismisses it when it ends.
        loading.show(getFragmentManager(),"");
        refreshData(appSort);
    }

    private void showMenu(){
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
        //实例化popupView
        //设置popupView的宽高
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setTouchable(true);
        //必须设置背景，不然无法收起
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        //在View下方显示popupwindow
        popupWindow.getContentView().measure(0, 0);
        int popupWidth = popupWindow.getContentView().getMeasuredWidth();
        // Shifts the popup left by its own width minus 40dp, so its right edge sits 40dp right of
        // the anchor's left edge. Example: with 100dp content the x offset is -60dp.
        popupWindow.showAsDropDown(mBusinessMyTodoOrder, WindowUtils.dip2px(40) - popupWidth, 8);
        // The window is dimmed while the menu is open; the dismiss listener restores full opacity.
        backgroundAlpha(getActivity(), 0.8f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(getActivity(), 1f);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window. Valid values run from 0.0 to 1.0.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    private void menuPopupWindowDismiss() {
        popupWindow.dismiss();
    }

    private void refreshData(final String appSort) {
        // The order query only runs once all three ERP caches are non-empty. Otherwise the cache
        // is fetched on an io thread first and the query is issued on the main thread.
        if (null != MobileAssitantCache.getInstance().getAgentMap() && MobileAssitantCache.getInstance().getAgentMap().size() > 0 && null != MobileAssitantCache
                .getInstance().getOptionMap() && MobileAssitantCache.getInstance().getOptionMap().size() > 0 && null != MobileAssitantCache.getInstance().getFieldMap() && MobileAssitantCache.getInstance().getFieldMap().size() > 0) {
            HashMap<String, String> datas = new HashMap<>();
            HttpManager.getInstance().queryFollowAgentOrder(user._id, datas, appSort, new QueryUserUnDealOrderResponseHandler());

        } else {
            mCompositeSubscription.add(ObservableUtils.getErpCache(user._id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On a cache failure no query is sent, so the refresh indicator and loading
                    // dialog are closed here instead.
                    mBusinessMyAtentionPlv.onRefreshComplete();
                    loading.dismiss();
                }

                @Override
                public void onNext(String s) {
                    mBusinessMyAtentionPlv.onRefreshComplete();
                    HashMap<String, String> datas = new HashMap<>();
                    HttpManager.getInstance().queryFollowAgentOrder(user._id, datas, appSort, new QueryUserUnDealOrderResponseHandler());

                }
            }));

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.business_my_todo_order_time, R.id.business_my_todo_order_level})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.business_my_todo_order_time:
                business_my_todo_order_level_arrow.setImageResource(R.drawable.icon_drop_menu_down);
                business_my_todo_order_level.setTextColor(ContextCompat.getColor(getActivity(),R.color.font_gray_666));
                if (!timeDown) {
                    business_my_todo_order_time_arrow.setImageResource(R.drawable.icon_drop_menu_reverse_order);
                    mBusinessTimeOrder.setTextColor(ContextCompat.getColor(getActivity(),R.color.fn_nav_blue));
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
            case R.id.business_my_todo_order_level:
                mBusinessTimeOrder.setTextColor(ContextCompat.getColor(getActivity(),R.color.font_gray_666));
                business_my_todo_order_time_arrow.setImageResource(R.drawable.icon_drop_menu_unselect);
                business_my_todo_order_level_arrow.setImageResource(R.drawable.icon_dropdown_down_select);
                business_my_todo_order_level.setTextColor(ContextCompat.getColor(getActivity(),R.color.fn_nav_blue));
                appSort = "priority";
                refreshData(appSort);
                break;
        }
    }

    /**
     * Sends the stored page number along with the current sort. No page parameter means the first
     * page.
     */
    private void loadDatasMore() {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("page", page + "");
        HttpManager.getInstance().queryFollowAgentOrder(user._id, datas, appSort, new GetRoalUnDealOrderMoreResponseHandler());
    }

    private class GetRoalUnDealOrderMoreResponseHandler implements ResponseListener {


        @Override
        public void onSuccess(String responseStr) {
            // An unsuccessful reply stops here without calling onRefreshComplete, so the pull-up
            // indicator keeps spinning.
            if (HttpParser.getSucceed(responseStr)) {
                BackTaskMore backTask = new BackTaskMore();
                backTask.execute(responseStr);
            }
        }

        @Override
        public void onFailed() {
            Toast.makeText(getActivity(), "请检查您的网络问题！！！", Toast.LENGTH_SHORT).show();
            mBusinessMyAtentionPlv.onRefreshComplete();
        }
    }

    class BackTaskMore extends AsyncTask<String, Void, List<MABusiness>> {


        @Override
        protected List<MABusiness> doInBackground(String... params) {
            List<MABusiness> businesses = MobileAssitantParser.getBusiness(params[0]);
            return businesses;
        }

        @Override
        protected void onPostExecute(List<MABusiness> businesses) {
            super.onPostExecute(businesses);
            // A page shorter than 10 items is treated as the last one. Pull-up is then disabled
            // and the footer added, so no further pages are requested.
            if (businesses.size() < 10) {
                maBusinesses.addAll(businesses);
                mMyERPAdapter.notifyDataSetChanged();
                mBusinessMyAtentionPlv.onRefreshComplete();
                mBusinessMyAtentionPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessMyAtentionPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                maBusinesses.addAll(businesses);
                mMyERPAdapter.notifyDataSetChanged();
                mBusinessMyAtentionPlv.onRefreshComplete();
                page++;
            }
        }

    }

    private void addRxBusLinester() {
        mCompositeSubscription.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                //表示刷新操作员关注的工单列表
                if (RxEventUtils.isRefreshAllOrderPages(o)) {
                    refreshData(appSort);
                }
            }
        }));
    }

    private void initView(View view) {
        user = UserDao.getInstance().getUser();
        loading = new LoadingDialog();
        mCompositeSubscription = new CompositeSubscription();
        mBusinessMyAtentionPlv = (PullToRefreshListView) view.findViewById(R.id.business_my_atention_plv);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_business_todo_popview, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both the ERP cache request and the RxBus listener, so no refresh runs after the
        // fragment is destroyed.
        mCompositeSubscription.unsubscribe();
        loading.dismiss();
    }

    private class QueryUserUnDealOrderResponseHandler implements ResponseListener {
        @Override
        public void onSuccess(String responseStr) {

            // The refresh indicator is closed right away, but the list itself is replaced later
            // when BackTask finishes.
            mBusinessMyAtentionPlv.onRefreshComplete();
            try {
                JSONObject o = new JSONObject(responseStr);
                boolean succeed = o.getBoolean("Succeed");
                if (succeed) {
                    BackTask backTask = new BackTask();
                    backTask.execute(responseStr);
                    // count is optional in the reply. When it is missing or invalid, the total
                    // label keeps its previous text.
                    try {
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

        @Override
        public void onFailed() {
            mBusinessMyAtentionPlv.onRefreshComplete();
            ToastUtils.showLong("网络异常，数据加载失败");
            loading.dismiss();

        }
    }

    /**
     * Parses a full first page and replaces the adapter. It also overwrites maBusinesses, which
     * BackTaskMore appends to, so the adapter and appended pages share this one list.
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
            // The footer is removed before the new adapter is set, so a footer from an earlier end
            // of list does not stay after a refresh.
            mBusinessMyAtentionPlv.getRefreshableView().removeFooterView(mFooterView);
            mMyERPAdapter = new MyNewERPAdapter(getActivity(), businessList, user._id);
            mBusinessMyAtentionPlv.setAdapter(mMyERPAdapter);
            // Fewer than 10 items means there is nothing more to load. In that case only pull-down
            // stays enabled and the end-of-list footer is shown.
            if (businessList.size() < 10) {
                mBusinessMyAtentionPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessMyAtentionPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                mBusinessMyAtentionPlv.setMode(PullToRefreshBase.Mode.BOTH);
            }
            page = 2;
        }

    }
}
