/*
 * Searches work orders of one list kind, chosen by the "type" intent extra, by client name, by
 * flow type or by creating agent, and shows them in one pull-to-refresh list. The drop-down menu
 * sets searchType, and the same list view is reused for every mode. In client mode, each non-empty
 * edit of the text box is sent as a query; in type and agent modes, the list first shows flows or
 * contacts, and tapping one fills the box and starts a search. A search runs SearchKeyTask, then
 * initdata, which builds the request map, then refreshOrderData; its response handler parses the
 * reply in BackTask and replaces the adapter, while pull-up uses refreshMoreOrderData and
 * BackMoreTask to append a page. mapData, keyFinal, page and appSort are shared across these
 * steps, so the sort popup can rerun the last search.
 */
package com.moor.cc.options.ma.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.ContactsDao;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.Utils;
import com.moor.cc.common.utils.WindowUtils;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;
import com.moor.cc.common.views.dropdownmenu.OnMenuSelectedListener;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.ma.business.adapter.ContactAdapte;
import com.moor.cc.options.ma.business.adapter.ErpTypeAdapter;
import com.moor.cc.options.ma.business.adapter.MyNewERPAdapter;
import com.moor.cc.options.ma.business.adapter.MyTodoAdapter;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.MABusiness;
import com.moor.cc.options.mobileassistant.model.MABusinessFlow;
import com.moor.cc.options.mobileassistant.model.QueryData;
import com.moor.cc.options.mobileassistant.newerp.activity.ErpNewDetailActivity;
import com.moor.cc.common.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BusinessSearchActivity extends BaseActivity {

    @Bind(R.id.business_search_ddm)
    DropDownMenu mMenu;
    @Bind(R.id.business_search_edt)
    EditText mBusinessSearchEdt;
    @Bind(R.id.business_search_plv)
    PullToRefreshListView mBusinessSearchPlv;
    @Bind(R.id.business_search_order)
    RelativeLayout mBusinessSearchOrder;
    @Bind(R.id.business_my_todo_order)
    TextView mBusinessMyTodoOrder;
    @Bind(R.id.business_my_todo_acount)
    TextView mBusinessToDoAcount;

    /**
     * A single footer instance: it is removed before each result is shown and added back only when
     * the last page came back short, so it is never attached twice.
     */
    private View mFooterView;
    /**
     * Result adapter when type is 0, and also the empty list shown in client mode; BackMoreTask
     * appends to it when type is 0.
     */
    private MyTodoAdapter mAdapter;
    /**
     * Result adapter for every type other than 0; BackMoreTask appends to it in that case.
     */
    private MyNewERPAdapter mNewERPAdapter;
    private ErpTypeAdapter mTypeAdapter;
    private ContactAdapte mContactAdapte;
    private Context mContext;
    /**
     * Value of the "type" extra. 0 to 5 select the title and the query endpoint; any other value
     * leaves both request switches doing nothing.
     */
    private int type;

    /**
     * Reassigned by each parse on a background thread. Its size, which counts only the latest page
     * and not the running total, decides whether more pages can be pulled.
     */
    private List<MABusiness> maBusinesses;
    private User user;
    /**
     * One of the TYPE_ constants. It picks the list shown, how typed text is handled, and the
     * request key initdata uses; initType starts it at TYPE_CLIENT.
     */
    private int searchType;
    /**
     * These values are only compared with searchType, so all they need is to differ from each
     * other.
     */
    private static final int TYPE_CLIENT = 17;//业务搜素类型 客户名称
    private static final int TYPE_BUSINESS = 18;//工单类型 名称
    private static final int TYPE_AGENT = 19;//创建坐席
    /**
     * Passed as the "type" extra to the detail screen: "mytodo" for type 0 and "userundeal" for 1
     * to 5.
     */
    private String typeString;
    /**
     * Sort key sent with queries for types 0 to 4. It stays empty until an option in the sort
     * popup is picked; the type 5 query is called without it.
     */
    private String appSort = "";
    private PopupWindow popupWindow;
    private View popView;
    /**
     * Parameters of the last search. The pull handlers write a "page" entry into this same map;
     * initdata replaces it with a fresh map, so a new search starts without that entry.
     */
    private HashMap<String, String> mapData;
    /**
     * Next page to request on pull-up. After a first-page load it is 2; each appended page raises
     * it, so after page 2 is appended the next pull asks for 3.
     */
    private int page = 2;
    /**
     * Flows currently listed in type mode; getFlowId looks names up here.
     */
    private List<QueryData> mFlowDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_search);
        ButterKnife.bind(this);
        // initType must run before the text watcher exists so searchType is already TYPE_CLIENT.
        // initView sets mContext and user, which every adapter and request below needs.
        initType();
        initView();
        initAddListent();
        initDdm();
        // rowIndex follows the item order set in initDdm: 0 client name, 1 flow type, 2 creating
        // agent. Picking the mode already active changes nothing.
        mMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View listview, int rowIndex, int colIndex) {
                switch (rowIndex) {
                    case 0:
                        if (searchType != TYPE_CLIENT) {
                            searchType = TYPE_CLIENT;
                            // searchType is switched before the text is cleared, because setText
                            // fires the watcher, whose empty-text branch then acts for the new
                            // mode.
                            mBusinessSearchEdt.setText("");
                            iniErpClientView();
                            mBusinessSearchOrder.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if (searchType != TYPE_BUSINESS) {
                            searchType = TYPE_BUSINESS;
                            mBusinessSearchEdt.setText("");
                            intErpTypeView();
                            mBusinessSearchOrder.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (searchType != TYPE_AGENT) {
                            searchType = TYPE_AGENT;
                            mBusinessSearchEdt.setText("");
                            mBusinessSearchOrder.setVisibility(View.GONE);
                            initContactsView();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 按客户名称搜索时显示空的工单列表
     */
    private void iniErpClientView() {
        // Client mode shows no rows until text is typed. The shared maBusinesses list is emptied
        // here and handed to a fresh adapter.
        if (maBusinesses == null) {
            maBusinesses = new ArrayList<>();
        }
        maBusinesses.clear();
        mAdapter = new MyTodoAdapter(mContext, maBusinesses, user._id);
        mBusinessSearchPlv.setAdapter(mAdapter);
    }

    /**
     * 初始化坐席列表数据
     */
    private void initContactsView() {
        Observable<List<Contacts>> observable_netWithSave = getDataFromNetWithSave();
        Observable<List<Contacts>> observable_db = getDataFormDB();
        // The database source emits only a non-empty list and otherwise just completes, so concat
        // moves on to the network source. first() keeps the first list that arrives; if neither
        // source emits, RxJava's first() raises an error that reaches the error action. Both
        // sources run on the io scheduler, and the result is delivered on the main thread because
        // initContactData touches views.
        Observable.concat(observable_db, observable_netWithSave).first().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Contacts>>() {
            @Override
            public void call(List<Contacts> contacts) {
                initContactData(contacts);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 从数据库获得坐席数据
     */
    private Observable<List<Contacts>> getDataFormDB() {
        return Observable.create(new Observable.OnSubscribe<List<Contacts>>() {
            @Override
            public void call(Subscriber<? super List<Contacts>> subscriber) {
                List<Contacts> contactsList = ContactsDao.getInstance().getContacts();
                // Skips the emission once the subscriber is gone, for example after first() has
                // already taken a value.
                if (!subscriber.isUnsubscribed()) {
                    if (contactsList != null && contactsList.size() > 0) {
                        subscriber.onNext(contactsList);
                    }
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * 获取坐席信息并保存
     */
    private Observable<List<Contacts>> getDataFromNetWithSave() {
        // Runs only when the database had no contacts. doOnNext stores every fetched list before
        // first() passes it on, so the next visit can be served from the database.
        return HttpManager.getInstance().getContacts(InfoDao.getInstance().getConnectionId()).doOnNext(new Action1<List<Contacts>>() {
            @Override
            public void call(List<Contacts> contactsList) {
                ContactsDao.getInstance().saveContacts(contactsList);
                Loger.aTag("saveContacts", "保存了");
            }
        });
    }

    private void intErpTypeView() {
        // Lists every cached flow, with its name as the label and its _id as the value. The order
        // is whatever order the HashMap iterates in, which is not sorted.
        mFlowDatas = new ArrayList<>();
        HashMap<String, MABusinessFlow> flowMap = MobileAssitantCache.getInstance().getFlowMap();
        for (String key : flowMap.keySet()) {
            QueryData qd = new QueryData();
            qd.setName(flowMap.get(key).name);
            qd.setValue(flowMap.get(key)._id);
            qd.setType(1);
            mFlowDatas.add(qd);
        }
        loadQueryData(mFlowDatas);
    }


    private void loadQueryData(final List<QueryData> flowDatas) {
        // Swaps the list to flow rows with pulling turned off, and replaces the item listener so
        // that a tap means choosing a flow.
        mTypeAdapter = new ErpTypeAdapter(mContext, flowDatas);
        mBusinessSearchPlv.setAdapter(mTypeAdapter);
        //禁止下拉和上拉加载数据
        mBusinessSearchPlv.setMode(PullToRefreshBase.Mode.DISABLED);
        mBusinessSearchPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The pull-to-refresh list counts its header row in positions, so position 1 is
                // the first flow, at index 0.
                QueryData qd = flowDatas.get(position - 1);// 去掉头布局
                // setText fires the watcher. In type mode this refilters the flows by the chosen
                // name, rebuilding mFlowDatas before getFlowId runs; the chosen name contains
                // itself, so it is still found.
                mBusinessSearchEdt.setText(qd.getName());
                // Maps the name back to a flow id. If two flows share the name, the last one wins;
                // if none matches, an empty string is searched.
                String key = getFlowId(qd.getName());
                SearchKeyTask searchKeyTask = new SearchKeyTask();
                searchKeyTask.execute(key);
            }
        });
    }

    /**
     * 显示坐席信息
     */
    private void initContactData(final List<Contacts> flowDatas) {
        //去掉数组中重复的数据
        HashSet hashSet = new HashSet(flowDatas);
        // Duplicates, as judged by Contacts' equals and hashCode, are dropped, and the list takes
        // the set's order. The list is changed in place, so the adapter and the click handler
        // index the same deduplicated rows.
        flowDatas.clear();
        flowDatas.addAll(hashSet);
        mContactAdapte = new ContactAdapte(mContext, flowDatas);
        mBusinessSearchPlv.setAdapter(mContactAdapte);
        mBusinessSearchPlv.setMode(PullToRefreshBase.Mode.DISABLED);
        mBusinessSearchPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Same header offset as the flow list: position 1 is index 0.
                Contacts qd = flowDatas.get(position - 1);// 去掉头布局
                // In agent mode this setText fires the watcher, which runs a fuzzy database lookup
                // on the display name and replaces this list and listener. The search below still
                // uses the _id taken from qd.
                mBusinessSearchEdt.setText(qd.displayName);
                SearchKeyTask searchKeyTask = new SearchKeyTask();
                // The contact's _id, not the displayed name, is what initdata sends as
                // "createUser".
                searchKeyTask.execute(qd._id);
            }
        });
    }

    private void initAddListent() {
        mBusinessSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field itself and trims it, so text made only of spaces takes the empty
                // branch.
                String key = mBusinessSearchEdt.getText().toString().trim();
                Loger.aTag("search", key);
                // Client mode sends one request for each change. Type mode filters the cached
                // flows locally, and agent mode filters contacts from the database.
                if (!"".equals(key)) {
                    switch (searchType) {
                        case TYPE_CLIENT:
                            keyFinal = key;
                            SearchKeyTask searchKeyTask = new SearchKeyTask();
                            searchKeyTask.execute(keyFinal);
                            break;
                        case TYPE_BUSINESS:
                            searchErpType(key);
                            break;
                        case TYPE_AGENT:
                            List<Contacts> list = ContactsDao.getInstance().getContactsByMoHu(key);
                            initContactData(list);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Clearing the box restores the mode's starting list and hides the order bar,
                    // which holds the count and the sort button.
                    switch (searchType) {
                        case TYPE_CLIENT:
                            iniErpClientView();
                            break;
                        case TYPE_BUSINESS:
                            intErpTypeView();
                            break;
                        case TYPE_AGENT:
                            initContactsView();
                            break;
                        default:
                            break;
                    }
                    mBusinessSearchOrder.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 根据输入得类型筛选工单
     */
    private void searchErpType(String keyword) {
        // Keeps flows whose name contains the keyword as a case-sensitive substring. For example,
        // "pay" keeps "Repayment" but not "Payment".
        mFlowDatas = new ArrayList<>();
        HashMap<String, MABusinessFlow> flowMap = MobileAssitantCache.getInstance().getFlowMap();
        for (String key : flowMap.keySet()) {
            QueryData qd = new QueryData();
            qd.setName(flowMap.get(key).name);
            qd.setValue(flowMap.get(key)._id);
            qd.setType(1);
            if (flowMap.get(key).name.contains(keyword)) {
                mFlowDatas.add(qd);
            }
        }
        loadQueryData(mFlowDatas);
    }

    private String getFlowId(String key) {
        String flowId = "";
        // The loop does not stop at a match, so the last matching name decides the id. The result
        // stays empty when nothing matches.
        for (int i = 0; i < mFlowDatas.size(); i++) {
            QueryData qd = mFlowDatas.get(i);
            if (qd.getName().equals(key)) {
                flowId = qd.getValue();
            }
        }
        return flowId;
    }

    private void initView() {
        // The user is read once here; its _id goes into every query and adapter.
        user = UserDao.getInstance().getUser();
        mContext = this;
        // popView is inflated once and reused by every showMenu call. Inflating with no parent
        // drops any root layout params, and the popup sizes itself with WRAP_CONTENT.
        popView = LayoutInflater.from(mContext).inflate(R.layout.layout_business_todo_popview, null);
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.footer, null);
    }


    /**
     * 根据类型初始化数据
     */
    private void initdata(String key) {
        // The key's parameter name depends on the mode: client name goes as "query", a flow id as
        // "flow", a contact id as "createUser". For example, agent mode with contact id X sends
        // {"createUser": X} with no "page" entry.
        HashMap<String, String> datas = new HashMap<>();
        switch (searchType) {
            case TYPE_CLIENT:
                datas.put("query", key);
                break;
            case TYPE_BUSINESS:
                datas.put("flow", key);
                break;
            case TYPE_AGENT:
                datas.put("createUser", key);
                break;
            default:
                break;
        }
        mapData = datas;
        // Stored so the sort options can rerun this same search.
        keyFinal = key;
        // A new search starts paging over, so the first pull-up asks for page 2.
        page = 2;
        refreshOrderData(datas);
    }

    /**
     * 刷新工单列表
     */
    private void refreshOrderData(HashMap<String, String> datas) {
        // type picks the endpoint. Every branch reports to QueryRoleUnDealOrderResponseHandler,
        // which replaces the whole list.
        switch (type) {
            case 0:
                HttpManager.getInstance().queryRoleUnDealOrder(user._id, datas, appSort, new QueryRoleUnDealOrderResponseHandler());
                break;
            case 1:
                HttpManager.getInstance().queryUserUnDealOrder(user._id, datas, appSort, new QueryRoleUnDealOrderResponseHandler());
                break;
            case 2:
                HttpManager.getInstance().queryAssignedOrder(user._id, datas, appSort, new QueryRoleUnDealOrderResponseHandler());
                break;
            case 3:
                HttpManager.getInstance().queryFollowedOrder(user._id, datas, appSort, new QueryRoleUnDealOrderResponseHandler());
                break;
            case 4:
                HttpManager.getInstance().queryFollowAgentOrder(user._id, datas, appSort, new QueryRoleUnDealOrderResponseHandler());
                break;
            case 5:
                // This query takes no sort key, so choosing a sort order still reruns the search
                // but sends no appSort.
                HttpManager.getInstance().queryAllOrder(user._id, datas, new QueryRoleUnDealOrderResponseHandler());
                break;
            default:
                break;
        }

    }

    /**
     * 刷新更多工单列表
     */
    private void refreshMoreOrderData(HashMap<String, String> datas) {
        // Same endpoints as refreshOrderData, but QueryMoreOrderResponseHandler appends the page
        // to the current adapter instead of replacing it.
        switch (type) {
            case 0:
                HttpManager.getInstance().queryRoleUnDealOrder(user._id, datas, appSort, new QueryMoreOrderResponseHandler());
                break;
            case 1:
                HttpManager.getInstance().queryUserUnDealOrder(user._id, datas, appSort, new QueryMoreOrderResponseHandler());
                break;
            case 2:
                HttpManager.getInstance().queryAssignedOrder(user._id, datas, appSort, new QueryMoreOrderResponseHandler());
                break;
            case 3:
                HttpManager.getInstance().queryFollowedOrder(user._id, datas, appSort, new QueryMoreOrderResponseHandler());
                break;
            case 4:
                HttpManager.getInstance().queryFollowAgentOrder(user._id, datas, appSort, new QueryMoreOrderResponseHandler());
                break;
            case 5:
                HttpManager.getInstance().queryAllOrder(user._id, datas, new QueryMoreOrderResponseHandler());
                break;
            default:
                break;
        }
    }

    /**
     * 初始化下拉菜单
     */
    private void initDdm() {
        // A single menu column. Its default title matches the first item because searchType starts
        // as TYPE_CLIENT.
        mMenu.setmMenuCount(1);
        mMenu.setmShowCount(6);
        mMenu.setShowCheck(true);
        mMenu.setmMenuTitleTextSize(14);
        mMenu.setmMenuTitleTextColor(Utils.getApp().getResources().getColor(R.color.black));
        mMenu.setmMenuListTextSize(14);
        mMenu.setmMenuListTextColor(Color.BLACK);
        mMenu.setmMenuPressedBackColor(Color.WHITE);
        mMenu.setmMenuPressedTitleTextColor(Utils.getApp().getResources().getColor(R.color.black));
        mMenu.setmCheckIcon(R.drawable.ico_make);
        mMenu.setmUpArrow(R.drawable.arrow_up);
        mMenu.setmDownArrow(R.drawable.arrow_down);
        String[] strings = {"客户名称"};
        mMenu.setDefaultMenuTitle(strings);
        mMenu.setShowDivider(false);
        mMenu.setmMenuListBackColor(Utils.getApp().getResources().getColor(R.color.white));
        mMenu.setmMenuListSelectorRes(R.color.white);
        mMenu.setmArrowMarginTitle(20);
        List<String[]> items = new ArrayList<>();
        // The order of these items defines the rowIndex values handled in onCreate's menu
        // listener.
        String[] arr1 = {"客户名称", "工单类型", "创建坐席"};
        items.add(arr1);
        mMenu.setmMenuItems(items);
        mMenu.setIsDebug(false);
    }


    private void initType() {
        // A missing extra gives 0. An unknown value leaves typeString null and the title as just
        // the suffix.
        type = getIntent().getIntExtra("type", 0);
        String titileName = "";
        switch (type) {
            case 0:
                titileName = "待领取";
                typeString = "mytodo";
                break;
            case 1:
                titileName = "我的代办";
                typeString = "userundeal";
                break;
            case 2:
                titileName = "我创建的";
                typeString = "userundeal";
                break;
            case 3:
                titileName = "我参与的";
                typeString = "userundeal";
                break;
            case 4:
                titileName = "我关注的";
                typeString = "userundeal";
                break;
            case 5:
                titileName = "全部工单";
                typeString = "userundeal";
                break;
            default:
                break;
        }
        getToolbar().setTitleName(titileName + " - 搜索");
        searchType = TYPE_CLIENT;
    }


    /**
     * Besides the annotation, the generated binder wires this method to the order view through a
     * debounced listener.
     */
    @OnClick(R.id.business_my_todo_order)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.business_my_todo_order:
                showMenu();
                break;
            default:
                break;
        }
    }

    /**
     * 显示菜单
     */
    private void showMenu() {
        // The listeners are set again on the same reused popView each time the menu opens. Each
        // option stores its sort key, reruns the last search and closes the popup.
        RelativeLayout oder01 = (RelativeLayout) popView.findViewById(R.id.business_my_popview_order01);
        RelativeLayout oder02 = (RelativeLayout) popView.findViewById(R.id.business_my_popview_order02);
        RelativeLayout oder03 = (RelativeLayout) popView.findViewById(R.id.business_my_popview_order03);
        oder01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appSort = "priority";
                // Sorting reruns the last search with keyFinal, the key initdata last sent.
                initdata(keyFinal);
                menuPopupWindowDismiss();
            }
        });
        oder02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appSort = "createTimeup";
                initdata(keyFinal);
                menuPopupWindowDismiss();
            }
        });
        oder03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appSort = "createTimedown";
                initdata(keyFinal);
                menuPopupWindowDismiss();
            }
        });

        // A new PopupWindow wraps the same popView each time. Passing true makes it focusable, so
        // it takes the touches and the Back key.
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.getContentView().measure(0, 0);
        int i = popupWindow.getContentView().getMeasuredWidth();

        // showAsDropDown puts the popup's left edge at the anchor's left plus xoff. Subtracting
        // the width places the right edge 40dp right of the anchor's left edge. For example, a
        // 300px popup at 3x density gives an x offset of 120 - 300 = -180. The popup sits 8px
        // below the anchor.
        popupWindow.showAsDropDown(mBusinessMyTodoOrder, WindowUtils.dip2px(40) - i, 8);
        // Dims the whole window while the popup is open; the dismiss listener restores full
        // opacity.
        backgroundAlpha(BusinessSearchActivity.this,
                0.8f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(BusinessSearchActivity.this, 1f);
            }
        });
    }

    public void backgroundAlpha(Activity context, float bgAlpha) {
        // The changed attributes take effect only when passed back through setAttributes.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * popMenu消失
     */
    private void menuPopupWindowDismiss() {
        // popupWindow is set by the time this runs, because only the popup's own options call it.
        popupWindow.dismiss();
    }


    /**
     * Last key searched. Client-mode typing and initdata set it, and the sort options reuse it.
     */
    private String keyFinal = "";

    class SearchKeyTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The argument is returned unchanged, so the only effect is that initdata runs later,
            // on the main thread, in onPostExecute.
            return strings[0];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            initdata(s);
        }
    }

    private class QueryRoleUnDealOrderResponseHandler implements ResponseListener {
        @Override
        public void onSuccess(String responseStr) {
            System.out.println("待领取工单返回数据:"+responseStr);
            try {
                // Stops the refresh spinner and shows the order bar before parsing. If "Succeed"
                // is false, the list is left as it was.
                mBusinessSearchPlv.onRefreshComplete();
                mBusinessSearchOrder.setVisibility(View.VISIBLE);
                JSONObject o = new JSONObject(responseStr);
                if (o.getBoolean("Succeed")) {
                    try {
                        // A missing or malformed "count" is ignored here, and the previous count
                        // text stays.
                        int count = o.getInt("count");
                        mBusinessToDoAcount.setText("共" + count + "条记录");
                    } catch (Exception e) {
                    }
                    BackTask backTask = new BackTask();
                    backTask.execute(responseStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailed() {
            // A failed request only stops the spinner; the list and the paging stay as they were.
            mBusinessSearchPlv.onRefreshComplete();
        }
    }

    class BackTask extends AsyncTask<String, Void, List<MABusiness>> {
        @Override
        protected List<MABusiness> doInBackground(String... s) {
            // Parsing runs off the main thread and also updates the shared maBusinesses, which
            // onPostExecute uses for its size check.
            maBusinesses = MobileAssitantParser.getBusiness(s[0]);
            return maBusinesses;
        }

        @Override
        protected void onPostExecute(List<MABusiness> businessList) {
            super.onPostExecute(businessList);
            // Removing the footer first keeps it from being added twice when this page is short
            // too.
            mBusinessSearchPlv.getRefreshableView().removeFooterView(mFooterView);
            // The adapter is chosen by this same test in BackMoreTask, so pages are appended to
            // the adapter that is actually showing.
            if (type == 0) {
                mAdapter = new MyTodoAdapter(mContext, businessList, user._id);
                mBusinessSearchPlv.setAdapter(mAdapter);
            } else {
                mNewERPAdapter = new MyNewERPAdapter(mContext, businessList, user._id);
                mBusinessSearchPlv.setAdapter(mNewERPAdapter);
            }
            // A page with fewer than 10 items is treated as the last one: pull-up is turned off
            // and the footer is shown. For example, 7 results give PULL_FROM_START with the
            // footer, while 10 results allow pulling both ways.
            if (maBusinesses.size() < 10) {
                mBusinessSearchPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessSearchPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                mBusinessSearchPlv.setMode(PullToRefreshBase.Mode.BOTH);
            }
            page = 2;
            mBusinessSearchPlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down writes page "1" into the shared map and reruns the first-page
                    // query, which rebuilds the adapter.
                    mapData.put("page", "1");
                    refreshOrderData(mapData);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-up asks for the current page value, for example 2 right after a first
                    // load.
                    mapData.put("page", page + "");
                    refreshMoreOrderData(mapData);
                }
            });
            // Replaces the flow or contact tap listener. getItem goes through the list's
            // header-aware adapter, so no position offset is applied, and header or footer rows
            // come back null and are skipped.
            mBusinessSearchPlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    MABusiness business = (MABusiness) adapterView.getAdapter().getItem(position);
                    if (business != null) {
                        Intent intent = new Intent(mContext, ErpNewDetailActivity.class);
                        intent.putExtra("busId", NullUtil.checkNull(business._id));
                        intent.putExtra("customerName", NullUtil.checkNull(business.name));
                        intent.putExtra("customerId", NullUtil.checkNull(business.customer));
                        intent.putExtra("type", typeString);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    private class QueryMoreOrderResponseHandler implements ResponseListener {
        @Override
        public void onSuccess(String responseStr) {
            try {
                // Unlike the first-page handler, this one leaves the count and the order bar as
                // they are.
                mBusinessSearchPlv.onRefreshComplete();
                JSONObject o = new JSONObject(responseStr);
                if (o.getBoolean("Succeed")) {
                    BackMoreTask backTask = new BackMoreTask();
                    backTask.execute(responseStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed() {
            mBusinessSearchPlv.onRefreshComplete();
        }
    }

    class BackMoreTask extends AsyncTask<String, Void, List<MABusiness>> {
        @Override
        protected List<MABusiness> doInBackground(String... s) {
            maBusinesses = MobileAssitantParser.getBusiness(s[0]);
            return maBusinesses;
        }

        @Override
        protected void onPostExecute(List<MABusiness> businessList) {
            super.onPostExecute(businessList);
            mBusinessSearchPlv.getRefreshableView().removeFooterView(mFooterView);
            if (type == 0) {
                // Appends the new page to the adapter's own list and refreshes it in place, so the
                // scroll position is kept.
                mAdapter.getMaBusinesses().addAll(businessList);
                mAdapter.notifyDataSetChanged();
            } else {
                mNewERPAdapter.getMaBusinesses().addAll(businessList);
                mNewERPAdapter.notifyDataSetChanged();
            }

            // The check counts only the page just parsed. For example, pages of 10, 10 and then 4
            // items stop pull-up on the third load.
            if (maBusinesses.size() < 10) {
                mBusinessSearchPlv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mBusinessSearchPlv.getRefreshableView().addFooterView(mFooterView);
            } else {
                mBusinessSearchPlv.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // Advances even after a short page; for example, once page 2 is appended, the next
            // pull-up would ask for page 3.
            page++;
        }
    }
}
