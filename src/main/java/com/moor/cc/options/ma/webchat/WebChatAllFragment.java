/*
 * Shows a paged list of web chat sessions, fetched with HttpManager.webchat_queryWebchatSession
 * under submenu "webchat_all". On first visibility it checks the server's agent dictionary version
 * against the stored one and refreshes the agent cache if needed, then loads page 1. Pull-down
 * reloads page 1 unfiltered. Pull-up fetches the next page, using either the plain query or a
 * saved advanced-search map, chosen by a flag in SharedPreferences. WebChatAllListener replaces
 * the list and resets page, while WebChatAllLoadMoreListener appends to that same list and
 * advances page.
 */
package com.moor.cc.options.ma.webchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.event.CustomerListRefresh;
import com.moor.cc.common.event.WebChatConvertManual;
import com.moor.cc.common.event.WebChatListRefresh;
import com.moor.cc.common.event.WebChatRedirect;
import com.moor.cc.common.event.WebChatSearch;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.chat.activity.WebChatSearchActivity;
import com.moor.cc.options.base.BaseLazyFragment;
import com.moor.cc.options.ma.webchat.activity.ChatActivity;
import com.moor.cc.options.ma.webchat.adapter.WebChatAllListAdapter;
import com.moor.cc.options.ma.webchat.model.AllWebchatData;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WebChatAllFragment extends BaseLazyFragment {
    /**
     * Footer shown below the list once a page returns fewer than 10 rows; it is removed before
     * each first-page result is shown.
     */
    private View footerView;
    private PullToRefreshListView mPullRefreshListView;
    private Button fragment_webchat_all_btn_serach;
    private WebChatAllListAdapter mAdapter;
    /**
     * Next page number for pull-up. It starts at 2 because a first load always asks for page 1, is
     * reset to 2 by WebChatAllListener, and is advanced only when a full page arrives.
     */
    private int page = 2;
    /**
     * Read once at construction; its _id goes with every request this fragment sends.
     */
    private User user;
    /**
     * List backing mAdapter. It is replaced by each first-page result and grown in place by
     * load-more results.
     */
    private List<AllWebchatData> webchatDatas;
    public static final int REQUEST_SEARCH_CODE = 17;
    private RelativeLayout webchat_rl_queryitem;
    private ImageView webchat_my_btn_queryitem;
    private TextView webchat_my_tv_queryitem;
    private LoadingDialog mLoadingDialog;
    /**
     * mSp/mEditor ("main_sp") hold the stored agentVersion; myCallSp/myCallEditor hold the
     * advanced-search flag.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSp;
    private SharedPreferences.Editor myCallEditor;
    private SharedPreferences myCallSp;
    /**
     * Key whose value "high" marks the shown list as an advanced-search result; an absent key
     * reads back as "" and means unfiltered.
     */
    private static final String WEBCHATQUERYTYPE = "webcallquerytype";

    public WebChatAllFragment() {
        user = UserDao.getInstance().getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webchat_all, null);
        mSp= getActivity().getSharedPreferences("main_sp", Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        myCallSp=getActivity().getSharedPreferences(getResources().getString(R.string.mobileAssistant), Context.MODE_PRIVATE);
        myCallEditor=myCallSp.edit();
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_webchat_all_ptl);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        fragment_webchat_all_btn_serach = (Button) view.findViewById(R.id.fragment_webchat_all_btn_serach);
        fragment_webchat_all_btn_serach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebChatSearchActivity.class);
                startActivityForResult(intent, REQUEST_SEARCH_CODE);
            }
        });
        webchat_rl_queryitem = (RelativeLayout) view.findViewById(R.id.webchat_rl_queryitem);
        webchat_my_btn_queryitem = (ImageView) view.findViewById(R.id.webchat_my_btn_queryitem);
        webchat_my_tv_queryitem = (TextView) view.findViewById(R.id.webchat_my_tv_queryitem);
        // The image on the query bar clears the search: it shows the dialog and reloads
        // unfiltered, and WebChatAllListener dismisses the dialog when the reply comes.
        webchat_my_btn_queryitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingDialog.show(getActivity().getSupportFragmentManager(), "");
                loadUnfilteredListData();
            }
        });
        // Created here, before any click or refresh callback can run and use it.
        mLoadingDialog = new LoadingDialog();
        // BOTH enables pull-up paging; a short page later narrows this to PULL_FROM_START.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        PullToRefreshListViewUtil.setEmptyView(getActivity(), mPullRefreshListView,
                R.drawable.webchat_empty, "暂无会话");
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Re-enables pull-up, which a previous short page may have turned off.
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                // If the agent map or option map is null or empty, the cache is fetched first;
                // getAllCache then loads the list itself on success.
                if (MobileAssitantCache.getInstance().getAgentMap()==null||MobileAssitantCache.getInstance().getAgentMap().size()<=0||MobileAssitantCache.getInstance().getOptionMap()==null||MobileAssitantCache.getInstance().getOptionMap().size()<=0){
                    getAllCache();
                }else{
                    loadListData();
                }
                // Clearing the flag and committing synchronously makes the next pull-up use the
                // plain query instead of the saved search map.
                webchat_rl_queryitem.setVisibility(View.GONE);
                myCallEditor.remove(WEBCHATQUERYTYPE);
                myCallEditor.commit();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadListMoreData();
            }
        });
        // Each of these events leaves the search mode and reloads page 1 of the unfiltered request,
        // as a pull-down does. Adding the subscription to mCompositeSubscription ties its
        // lifetime to that container.
        mCompositeSubscription.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof WebChatListRefresh) {//收到订阅事件
                    loadUnfilteredListData();
                } else if (o instanceof WebChatConvertManual) {
                    loadUnfilteredListData();
                } else if (o instanceof WebChatRedirect) {
                    loadUnfilteredListData();
                } else if (o instanceof CustomerListRefresh) {
                    loadUnfilteredListData();
                } else if (o instanceof WebChatSearch) {
                    Intent intent = new Intent(getActivity(), WebChatSearchActivity.class);
                    startActivityForResult(intent, WebChatAllFragment.REQUEST_SEARCH_CODE);
                }

            }
        }));

        AnalyticUtil.trackView(getActivity(), "page_webchat_all_list");

        return view;
    }

    @Override
    public void onFirstUserVisible() {
        // The first data load happens here, on first visibility, not in onCreateView.
        super.onFirstUserVisible();
        getCacheVersion();
    }

    /**
     * Public way to open the search screen; its result is handled by onActivityResult like the
     * button's.
     */
    public void search() {
        Intent intent = new Intent(getActivity(), WebChatSearchActivity.class);
        startActivityForResult(intent, REQUEST_SEARCH_CODE);
    }

    /**
     * Hides the query bar and clears the search flag before loading page 1, so that later pull-ups
     * also stay unfiltered.
     */
    private void loadUnfilteredListData() {
        webchat_rl_queryitem.setVisibility(View.GONE);
        myCallEditor.remove(WEBCHATQUERYTYPE);
        myCallEditor.commit();
        loadListData();
    }

    /**
     * 获取技能组/座席缓存
     */
    private void getAllCache() {
        // Runs the cache fetch on the io scheduler and delivers on the main thread. On error it
        // only ends the pull-down spinner and loads no list; on a value it loads page 1.
        mLoadingDialog.show(getActivity().getSupportFragmentManager(), "");
        mCompositeSubscription.add(ObservableUtils.getErpCache(user._id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mLoadingDialog.dismiss();
                mPullRefreshListView.onRefreshComplete();
            }

            @Override
            public void onNext(String s) {
                mLoadingDialog.dismiss();
                loadListData();
            }
        }));
    }

    /**
     * 获取座席版本号，用于判断本地是否需要更新
     *
     */
    private void getCacheVersion() {
        // Decides whether the agent cache must be refreshed before the first list load. The dialog
        // shown here is dismissed on failure, when Succeed is false, or later by
        // WebChatAllListener once the list arrives.
        mLoadingDialog.show(getActivity().getSupportFragmentManager(), "");
        HttpManager.getInstance().getDicCacheVersion(user._id, new ResponseListener() {
            @Override
            public void onFailed() {
                mPullRefreshListView.onRefreshComplete();
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // A reply with Succeed false stops the spinner and dialog without loading the
                    // list.
                    if (jsonObject.getBoolean("Succeed")){
                        final String agentVersion = jsonObject.getJSONObject("data").getString("agentVersion");
                        String av = mSp.getString("agentVersion", "");
                        // A stored version that differs from the server's, including the ""
                        // default on first run, triggers a fresh agent fetch. For example, stored
                        // "" against server "5" differs, so a fetch is made.
                        if (agentVersion==null||!av.equals(agentVersion)){
                            // No schedulers are set on this subscription, so the callbacks run on
                            // whatever thread the returned observable uses.
                            ObservableUtils.getAgentCacheObservable(user._id).subscribe(new Observer<String>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The list is loaded even when the agent fetch fails, so the
                                    // screen is not left empty.
                                    loadListData();
                                }

                                @Override
                                public void onNext(String s) {
                                    // The raw agent string is saved, and the version is committed
                                    // only after this succeeds, so a failed fetch is retried next
                                    // time.
                                    MobileApplication.cacheUtil.put("cache_maagent", s);
                                    mEditor.putString("agentVersion",agentVersion);
                                    mEditor.commit();
                                    loadListData();
                                }
                            });

                        }else{
                            // When the versions match but the in-memory agent map is empty, it is
                            // rebuilt from the stored "cache_maagent" string; if that string is
                            // missing too, it is fetched from the server.
                            if (MobileAssitantCache.getInstance().getAgentMap().size()==0){
                                String agentStr = MobileApplication.cacheUtil.getAsString("cache_maagent");
                                if (agentStr!=null&&!"".equals(agentStr)){
                                    List<MAAgent> agents= MobileAssitantParser.getAgents(agentStr);
                                    // Converts the parsed agent list into the map that
                                    // MobileAssitantCache serves lookups from, for example
                                    // getAgentById in showQueryItem.
                                    HashMap<String, MAAgent> agentDatas=MobileAssitantParser.transformAgentData(agents);
                                    MobileAssitantCache.getInstance().setAgentMap(agentDatas);
                                    loadListData();
                                }else{
                                    ObservableUtils.getAgentCacheObservable(user._id).subscribe(new Observer<String>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadListData();
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            MobileApplication.cacheUtil.put("cache_maagent", s);
                                            mEditor.putString("agentVersion",agentVersion);
                                            mEditor.commit();
                                            loadListData();
                                        }
                                    });
                                }
                            }else{
                                // Versions match and agents are already in memory, so the list
                                // loads directly.
                                loadListData();
                            }
                        }
                    }else{
                        mPullRefreshListView.onRefreshComplete();
                        mLoadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Always asks for page 1 of the plain query, whatever search is active. It does not show the
     * dialog; callers do that when they need it.
     */
    private void loadListData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("submenu", "webchat_all");
        map.put("page", 1);
        HttpManager.getInstance().webchat_queryWebchatSession(user._id, map, new WebChatAllListener());
    }

    /**
     * Chooses the request by the search flag. "" sends the plain query for the current page.
     * "high" reuses the map saved by onActivityResult, with its page entry overwritten, so the
     * filter stays the same across pages.
     */
    private void loadListMoreData() {
        String type=myCallSp.getString(WEBCHATQUERYTYPE,"");
        if ("".equals(type)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("submenu", "webchat_all");
            map.put("page", page);
            HttpManager.getInstance().webchat_queryWebchatSession(user._id, map, new WebChatAllLoadMoreListener());
        }else if ("high".equals(type)){
            HashMap<String, Object> datas= (HashMap<String, Object>) MobileApplication.cacheUtil.getAsObject("cache_webChatQueryData");
            if (datas!=null){
                datas.put("page", page);
                HttpManager.getInstance().webchat_queryWebchatSession(user._id, datas, new WebChatAllLoadMoreListener());
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the search screen's OK result that carries a "highQueryData" map.
        if (requestCode == REQUEST_SEARCH_CODE && resultCode == Activity.RESULT_OK) {
            if (data.getSerializableExtra("highQueryData")!=null){
                mLoadingDialog.show(getActivity().getSupportFragmentManager(), "");
                HashMap<String, Object> datas= (HashMap<String, Object>) data.getSerializableExtra("highQueryData");
                // Called before submenu and page are added, so those two keys never appear in the
                // summary text.
                showQueryItem(datas);
                datas.put("submenu", "webchat_all");
                datas.put("page", 1);
                // Uses the first-page listener, so the search result replaces the list and page
                // resets to 2.
                HttpManager.getInstance().webchat_queryWebchatSession(user._id, datas, new WebChatAllListener());
                // Marks the list as a search result, so pull-up goes through the cached map.
                myCallEditor.putString(WEBCHATQUERYTYPE,"high");
                myCallEditor.commit();
                // The saved map already holds submenu and page 1, so loadListMoreData only has to
                // overwrite page. The third argument is 60*60*2 = 7200.
                MobileApplication.cacheUtil.put("cache_webChatQueryData",datas,60*60*2);
            }
        }
    }

    /**
     * Builds the query bar text: a label, then one space-separated entry per key. Status and
     * platform codes become display labels, and a code not listed adds an empty entry. A user id
     * is replaced by the cached agent's displayName, or skipped if that agent is unknown. toPeer
     * adds only its space, and other values are appended as they are. For example, {status:"deal",
     * platform:"sdk"} gives "查询条件: 已领取 app咨询", with entries in HashMap iteration order, not the
     * order the screen put them in.
     */
    private void showQueryItem(HashMap<String, Object> datas) {
        StringBuilder sb = new StringBuilder();
        sb.append("查询条件:");
        for (String key : datas.keySet()) {
            sb.append(" ");
            if ("status".equals(key)) {
                String connectType = "";
                if ("undeal".equals(datas.get(key))) {
                    connectType = "待领取";
                } else if ("deal".equals(datas.get(key))) {
                    connectType = "已领取";
                }else if ("finish".equals(datas.get(key))) {
                    connectType = "已关闭";
                }else if ("changePeer".equals(datas.get(key))) {
                    connectType = "已流转";
                }else if ("notInSchedule".equals(datas.get(key))) {
                    connectType = "不在日程内";
                }
                sb.append(connectType);
            } else if ("platform".equals(key)){
                String status = "";
                if ("pc".equals(datas.get(key))) {
                    status = "网站咨询";
                } else if ("wap".equals(datas.get(key))) {
                    status = "wap咨询";
                }else if ("sdk".equals(datas.get(key))) {
                    status = "app咨询";
                }else if ("weixing".equals(datas.get(key))) {
                    status = "微信咨询";
                }else if ("weibo".equals(datas.get(key))) {
                    status = "微博咨询";
                }else if ("wxmini".equals(datas.get(key))) {
                    status = "小程序咨询";
                }
                sb.append(status);
            }else if ("user".equals(key)) {
                MAAgent agent = MobileAssitantCache.getInstance().getAgentById((String) datas.get(key));
                if (agent != null) {
                    String agentName = agent.displayName;
                    sb.append(agentName);
                }
            }else if ("toPeer".equals(key)) {
                // 技能组条件不显示
            }else {
                sb.append(datas.get(key));
            }
        }
        webchat_rl_queryitem.setVisibility(View.VISIBLE);
        webchat_my_tv_queryitem.setText(sb.toString());
    }

    /**
     * Handles every first-page reply, both plain and search: it ends the spinner and dialog, then
     * rebuilds the list from the reply.
     */
    class WebChatAllListener implements ResponseListener {
        @Override
        public void onFailed() {
            // The loading dialog is dismissed on failure as well as on success.
            mLoadingDialog.dismiss();
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(String responseStr) {
            mLoadingDialog.dismiss();
            mPullRefreshListView.onRefreshComplete();
            Loger.aTag("全部会话：", responseStr);
            if (HttpParser.getSucceed(responseStr)) {
                try {
                    webchatDatas = MobileAssitantParser.getAllWebChatData(responseStr);
                    // Removing the footer first keeps it from being added twice when consecutive
                    // first pages are both short.
                    mPullRefreshListView.getRefreshableView().removeFooterView(footerView);
                    mAdapter = new WebChatAllListAdapter(getActivity(), webchatDatas);
                    mPullRefreshListView.setAdapter(mAdapter);
                    // Fewer than 10 rows is taken as the last page, so pull-up is disabled and the
                    // footer shows. For example, 7 rows add the footer, while 10 rows leave the
                    // mode unchanged.
                    if (webchatDatas.size() < 10) {
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mPullRefreshListView.getRefreshableView().addFooterView(footerView);
                    }
                    // Page 1 has just been shown, so the next pull-up asks for page 2.
                    page = 2;
                    // Registered again on each first-page load. The item is read through the
                    // clicked view's own adapter, so the position matches the one the ListView
                    // counted, and the null check skips rows without session data.
                    mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            AllWebchatData webchatData = (AllWebchatData) parent.getAdapter().getItem(position);
                            if (webchatData != null) {
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                // Every field goes through NullUtil.checkNull before being put in
                                // the Intent, and the session _id is sent both as sessionId and as
                                // chatId.
                                intent  .putExtra("sessionId", NullUtil.checkNull(webchatData._id))
                                        .putExtra("sid", NullUtil.checkNull(webchatData.sid))
                                        .putExtra("accessId", NullUtil.checkNull(webchatData.accessId))
                                        .putExtra("queueId", NullUtil.checkNull(webchatData.toPeer))
                                        .putExtra("chatId", NullUtil.checkNull(webchatData._id))
                                        .putExtra("platform", NullUtil.checkNull(webchatData.platform))
                                        .putExtra("custId", NullUtil.checkNull(webchatData.custId))
                                        .putExtra("custName", NullUtil.checkNull(webchatData.sName))
                                        .putExtra("invitedUser", NullUtil.checkNull(webchatData.invitedUser))
                                        .putExtra("type", "webchatAll")
                                        .putExtra("custStatus", NullUtil.checkNull(webchatData.cust_status))
                                        .putExtra("leavemsg", NullUtil.checkNull(webchatData.leavemsg))
                                        .putExtra("status", NullUtil.checkNull(webchatData.status))
                                        .putExtra("user", NullUtil.checkNull(webchatData.user))
                                        .putExtra("inviteUserStatus", NullUtil.checkNull(webchatData.inviteUserStatus));
                                startActivity(intent);
                            }
                        }
                    });
                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * Handles pull-up replies by appending to webchatDatas and refreshing the existing adapter, so
     * the list keeps its scroll position.
     */
    class WebChatAllLoadMoreListener implements ResponseListener {
        @Override
        public void onFailed() {
            mPullRefreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(String responseStr) {
            if (HttpParser.getSucceed(responseStr)) {
                Loger.aTag("更多会话：", responseStr);
                List<AllWebchatData> wd = MobileAssitantParser.getAllWebChatData(responseStr);
                // A short page is treated as the last one: rows are appended, pull-up is disabled,
                // the footer is added, and page stays as it is. For example, 4 rows at page 3
                // leave page at 3.
                if (wd.size() < 10) {
                    webchatDatas.addAll(wd);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mPullRefreshListView.getRefreshableView().addFooterView(footerView);
                } else {
                    webchatDatas.addAll(wd);
                    mAdapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                    // A full page moves page on. For example, 10 rows at page 2 set page to 3, so
                    // the next pull-up requests page 3.
                    page++;
                }
            } else {
                // A reply that does not succeed only ends the spinner; the list and page stay
                // unchanged.
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }
}
