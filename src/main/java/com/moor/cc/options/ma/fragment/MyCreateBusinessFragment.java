/*
 * Shows the current user's orders in a pull-to-refresh list, sorted by a key the user picks, and
 * opens a detail screen when a row is tapped. The first load starts when the fragment first
 * becomes visible, and later loads come from a pull-down, a sort tap or a refresh event on the
 * RxBus. refreshData may first fill the cache through ObservableUtils. It then sends an unpaged
 * query whose handler reads the count and starts BackTask to parse and rebuild the adapter. A
 * pull-up sends a paged query, and BackTaskMore appends its results to the shared list. appSort,
 * page, maBusinesses and mMyERPAdapter are shared by these paths, and initView must run before
 * anything that touches the subscription, user or list view.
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

public class MyCreateBusinessFragment extends BaseLazyFragment{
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
    /**
     * The list view is found by hand in initView rather than bound, so it can be used before
     * ButterKnife.bind runs at the end of onCreateView.
     */
    private PullToRefreshListView mBusinessMyCreatePlv;
    /**
     * Decides the direction of the next tap on the time label: false makes that tap request
     * "createTimedown", true makes it request "createTimeup".
     */
    private boolean timeDown = false;
    /**
     * Together with actionNumber, records the position and id of the order last opened in the
     * detail screen.
     */
    private String actionNumber_id = "";
    private int actionNumber = 0;
    /**
     * BackTask replaces this list on every full reload and BackTaskMore appends to it; the adapter
     * is constructed with this same list reference, and notifyDataSetChanged is called after each
     * append.
     */
    private List<MABusiness> maBusinesses;
    private MyNewERPAdapter mMyERPAdapter;
    /**
     * The next page to request on pull-up. A full reload sends no page key and BackTask resets
     * this to 2, and it grows only after a load-more returns at least 10 items.
     */
    private int page = 2;
    private View popView;
    private PopupWindow popupWindow;
    private User user;
    private LoadingDialog loading;
    /**
     * The sort key sent with every query. It stays empty until the user picks a sort, and it is
     * then one of "priority", "createTimeup" or "createTimedown".
     */
    private String appSort = "";
    private View mFooterView;
    /**
     * Holds the cache and RxBus subscriptions so that onDestroy can cancel both together.
     */
    protected CompositeSubscription mCompositeSubscription;
 @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_business_my_create,null);
      // Must run first, because it creates the user, loading dialog, subscription holder and list
      // view that the following lines use.
      initView(view);
       addRxBusLinester();
       // Only pull-down is enabled at first; BackTask switches to BOTH once a full-size result
       // arrives.
       mBusinessMyCreatePlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
       PullToRefreshListViewUtil.setEmptyView(getActivity(), mBusinessMyCreatePlv, R.drawable.business_empty, "暂无工单");
       mBusinessMyCreatePlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
           @Override
           public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
               refreshData(appSort);
           }

           @Override
           public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
               loadDatasMore();
           }
       });
       mBusinessMyCreatePlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The item is read through the parent's adapter so that it matches the position the
               // ListView reports; a null item opens nothing.
               MABusiness mDetailBusiness =  (MABusiness) parent.getAdapter().getItem(position);
               //去详情页面
               if (mDetailBusiness != null) {
                   actionNumber = position;
                   actionNumber_id = mDetailBusiness._id;
                   Intent intentDetail = new Intent(getActivity(),ErpNewDetailActivity.class);
                   intentDetail.putExtra("busId", NullUtil.checkNull(mDetailBusiness._id));
                   intentDetail.putExtra("customerName" , NullUtil.checkNull(mDetailBusiness.name));
                   intentDetail.putExtra("customerId" , NullUtil.checkNull(mDetailBusiness.customer));
                   // The detail screen always receives the fixed type "userundeal", and the id and
                   // name extras are passed through NullUtil.checkNull.
                   intentDetail.putExtra("type" , "userundeal");
                   startActivity(intentDetail);
               }
           }
       });
       // Binding runs last, so the @Bind fields stay null until here; the code above only uses
       // views found in initView.
       ButterKnife.bind(this,view);
       return view;
   }

   @Override
   public void onFirstUserVisible() {
       super.onFirstUserVisible();
       // The loading dialog is shown only for this first load; the query handler dismisses it, and
       // so does the cache error path.
       loading.show(getFragmentManager(),"");
       refreshData(appSort);
   }

   /**
    * Builds a popup with three sort rows, each of which sets appSort, reloads and closes the menu,
    * and shows it below mBusinessMyTodoOrder. The x offset is dip2px(40) minus the menu width: if
    * dip2px(40) is 120 px and the menu is 300 px wide, the offset is -180, so the menu shifts 180
    * px to the left.
    */
   private void showMenu(){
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
       // 设置PopupWindow的View
       popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
       popupWindow.setTouchable(true);
       // A non-null background lets this focusable popup close on an outside touch or the back
       // key.
       popupWindow.setBackgroundDrawable(new ColorDrawable());
       // 测量菜单宽度，用于计算显示偏移
       popupWindow.getContentView().measure(0, 0);
       int measuredWidth = popupWindow.getContentView().getMeasuredWidth();
       popupWindow.showAsDropDown(mBusinessMyTodoOrder, WindowUtils.dip2px(40) - measuredWidth, 8);
       // Dims the whole activity window to 80% while the menu is open; the dismiss listener below
       // sets it back to 1.
       backgroundAlpha(getActivity(),0.8f);//0.0-1.0
       popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 菜单消失时，透明度恢复到1
           public void onDismiss() {
               backgroundAlpha(getActivity(), 1f);
           }
       });

   }

    /**
     * Changes the alpha of the entire activity window, not just this fragment's views.
     */
    public void backgroundAlpha(Activity context,float bgAlpha)
    {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    private void menuPopupWindowDismiss() {
        popupWindow.dismiss();
    }


    /**
     * Reloads the first page using the given sort. If any of the agent, option or field maps in
     * the cache is null or empty, it first runs getErpCache on an IO thread and queries only after
     * the result is delivered on the main thread; otherwise it queries at once. Both paths deliver
     * the result to QueryUserUnDealOrderResponseHandler. The parameter hides the field of the same
     * name, and callers pass that field.
     */
    private void refreshData(String appSort) {
        // 缓存未加载时先获取缓存
        if (MobileAssitantCache.getInstance().getAgentMap() == null
                || MobileAssitantCache.getInstance().getAgentMap().size() <= 0
                || MobileAssitantCache.getInstance().getOptionMap() == null
                || MobileAssitantCache.getInstance().getOptionMap().size() <= 0
                || MobileAssitantCache.getInstance().getFieldMap() == null
                || MobileAssitantCache.getInstance().getFieldMap().size() <= 0) {
            // The subscription is added to the composite so that onDestroy cancels a cache load
            // that is still running.
            mCompositeSubscription.add(ObservableUtils.getErpCache(user._id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // When the cache load fails, no query is sent; only the refresh
                            // indicator and the dialog are cleared.
                            mBusinessMyCreatePlv.onRefreshComplete();
                            loading.dismiss();
                        }

                        @Override
                        public void onNext(String result) {
                            mBusinessMyCreatePlv.onRefreshComplete();

                            // The empty map carries no page key, which is what separates a full
                            // reload from loadDatasMore.
                            HashMap<String, String> datas = new HashMap<>();
                            HttpManager.getInstance().queryAssignedOrder(user._id, datas, appSort, new QueryUserUnDealOrderResponseHandler());
                        }
                    }));
        } else {
            HashMap<String, String> datas = new HashMap<>();
            HttpManager.getInstance().queryAssignedOrder(user._id, datas, appSort, new QueryUserUnDealOrderResponseHandler());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The level label selects the priority sort. The time label alternates its direction on each
     * tap, starting with descending: the first tap sends "createTimedown" and sets timeDown to
     * true, and the second sends "createTimeup" and sets it back to false.
     */
    @OnClick({R.id.business_my_todo_order_level, R.id.business_my_todo_order_time})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.business_my_todo_order_level:
                mBusinessTimeOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.font_gray_666));
                business_my_todo_order_time_arrow.setImageResource(R.drawable.icon_drop_menu_unselect);
                business_my_todo_order_level_arrow.setImageResource(R.drawable.icon_dropdown_down_select);
                business_my_todo_order_level.setTextColor(ContextCompat.getColor(getActivity(), R.color.fn_nav_blue));
                appSort = "priority";
                refreshData(appSort);
                break;
            case R.id.business_my_todo_order_time:
                // The level label's look is reset before the time sort is applied, so only one
                // label appears selected.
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

        }

    }
    /**
     * Requests the page held in page (for example "2") with the current sort;
     * GetRoalUnDealOrderMoreResponseHandler handles the reply, and page changes only in
     * BackTaskMore and BackTask.
     */
    private void loadDatasMore() {
       HashMap<String, String> datas = new HashMap<>();
       datas.put("page",page + "");
       HttpManager.getInstance().queryAssignedOrder(user._id ,datas, appSort,new GetRoalUnDealOrderMoreResponseHandler());
                            }

    /**
     * Reloads the list with the current sort whenever RxEventUtils recognises an event as a
     * refresh-all-pages request.
     */
    private void addRxBusLinester() {
        mCompositeSubscription.add(RxBus.getInstance()
                .toObserverable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (RxEventUtils.isRefreshAllOrderPages(event)){
                            refreshData(appSort);
                        }
                    }
                }));
            }

    /**
     * Creates the shared objects and inflates the footer and popup layouts once, so that later
     * code can reuse them.
     */
    private void initView(View view) {
        user = UserDao.getInstance().getUser();
        loading = new LoadingDialog();
        mCompositeSubscription = new CompositeSubscription();
        mBusinessMyCreatePlv = (PullToRefreshListView) view.findViewById(R.id.business_my_create_plv);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_business_todo_popview, null);
    }

    /**
     * Parses a load-more response off the main thread and appends the result. Fewer than 10 items
     * is treated as the last page: pull-up is turned off and the footer is shown. Otherwise page
     * advances; for example, page 2 with 10 items moves to 3, and 4 items leaves page at 2.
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
            if (businesses.size() < 10) {
                maBusinesses.addAll(businesses);
                mMyERPAdapter.notifyDataSetChanged();
                mBusinessMyCreatePlv.onRefreshComplete();
                mBusinessMyCreatePlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                ((ListView)(mBusinessMyCreatePlv.getRefreshableView())).addFooterView(mFooterView);

            } else {
                maBusinesses.addAll(businesses);
                mMyERPAdapter.notifyDataSetChanged();
                mBusinessMyCreatePlv.onRefreshComplete();

                page++;
            }
        }
    }

    /**
     * Handles load-more replies: a network failure shows a toast, and a response without a success
     * flag stops the indicator; in both cases page stays the same.
     */
    private class GetRoalUnDealOrderMoreResponseHandler implements ResponseListener {

        @Override
        public void onFailed() {
            Toast.makeText(getActivity(), "请检查您的网络问题！！！", Toast.LENGTH_SHORT).show();
            mBusinessMyCreatePlv.onRefreshComplete();
        }

        @Override
        public void onSuccess( String responseStr) {

            // On success the refresh indicator stays active until BackTaskMore calls
            // onRefreshComplete.
            if (HttpParser.getSucceed(responseStr)) {
                BackTaskMore backTask = new BackTaskMore();
                backTask.execute(responseStr);
            } else {
                mBusinessMyCreatePlv.onRefreshComplete();
                ToastUtils.showLong("数据加载失败");
            }

        }


    }
    /**
     * Parses a full reload off the main thread and assigns it to maBusinesses from that worker
     * thread. It then builds a new adapter from the list, sets the pull mode and the footer, and
     * resets paging.
     */
    class BackTask extends android.os.AsyncTask<String, Void, List<MABusiness>> {

        @Override
        protected List<MABusiness> doInBackground(String... strData) {
            maBusinesses = MobileAssitantParser.getBusiness(strData[0]);
            return maBusinesses;
        }

        @Override
        protected void onPostExecute(List<MABusiness>businessList) {
            super.onPostExecute(businessList);
            ((ListView)(mBusinessMyCreatePlv.getRefreshableView())).removeFooterView(mFooterView);

            mMyERPAdapter = new MyNewERPAdapter(getActivity(), businessList, user._id);
            mBusinessMyCreatePlv.setAdapter(mMyERPAdapter);
            // A result under 10 items allows only pull-down; 10 or more also enables pull-up for
            // loading more.
            if (businessList.size() < 10) {
                mBusinessMyCreatePlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                ((ListView)(mBusinessMyCreatePlv.getRefreshableView())).addFooterView(mFooterView);
            } else {
                mBusinessMyCreatePlv.setMode(PullToRefreshBase.Mode.BOTH);
            }

            // The next load-more request after a full reload asks for page 2.
            page = 2;
        }

    }
    /**
     * Handles full-reload replies. It reads "Succeed" to decide whether to start BackTask and
     * reads "count" for the record label. A JSON parse error is only logged, and the dialog is
     * dismissed on every path.
     */
    private class QueryUserUnDealOrderResponseHandler implements ResponseListener {

        @Override
        public void onFailed() {
            mBusinessMyCreatePlv.onRefreshComplete();
            ToastUtils.showLong("网络异常，数据加载失败");
            loading.dismiss();
        }

        @Override
        public void onSuccess( String responseStr) {
            mBusinessMyCreatePlv.onRefreshComplete();
            try {
                JSONObject json = new JSONObject(responseStr);
                boolean succeed = json.getBoolean("Succeed");
                if (succeed) {
                    BackTask backTask = new BackTask();
                    backTask.execute(responseStr);
                    // A missing or non-numeric count is ignored, so the list still loads and the
                    // label keeps its previous text.
                    try {
                        int count = json.getInt("count");
                        mBusinessMyTodoAcount.setText("共" + count+ "条记录");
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
     * Cancels the cache and RxBus subscriptions; any subscription added to the composite after
     * this point is cancelled at once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeSubscription.unsubscribe();
        loading.dismiss();
    }
}
