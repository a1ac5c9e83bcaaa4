/*
 * Shows the agent's pending web chat sessions in a pull-to-refresh list and lets the agent change
 * their concurrent session limit through a popup with a seek bar. Before the first list request,
 * the shared MobileAssitantCache maps are filled from memory, from the local string cache, or by a
 * chain of network requests that ends by loading the list. A page-1 response replaces the
 * NewMessageDao table and updateMsg rebuilds the adapter's list from that table, while a load-more
 * response appends to the list and moves the page counter. RxBus events received after the view is
 * created trigger reloads, local rebuilds or label updates.
 */
package com.moor.cc.options.ma.webchat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.NewMessageDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.db.dao.WebChatMessageDao;
import com.moor.cc.common.dialog.LoadingDialog;
import com.moor.cc.common.event.CustomerListRefresh;
import com.moor.cc.common.event.WebChatAutoClose;
import com.moor.cc.common.event.WebChatConvertManual;
import com.moor.cc.common.event.WebChatDealCount;
import com.moor.cc.common.event.WebChatLimitChanged;
import com.moor.cc.common.event.WebChatListLocalRefresh;
import com.moor.cc.common.event.WebChatListMsg;
import com.moor.cc.common.event.WebChatListRefresh;
import com.moor.cc.common.event.WebChatOpenNum;
import com.moor.cc.common.event.WebChatRedirect;
import com.moor.cc.common.event.WebChatToDoListCount;
import com.moor.cc.common.event.WebChatTodoCount;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.utils.PullToRefreshListViewUtil;
import com.moor.cc.common.utils.ToastUtils;
import com.moor.cc.common.views.easypopup.BasePopup;
import com.moor.cc.common.views.easypopup.EasyPopup;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.options.base.BaseLazyFragment;
import com.moor.cc.options.ma.dept.Dept;
import com.moor.cc.options.ma.webchat.adapter.WebChatTodoListAdapter;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;
import com.moor.cc.options.ma.webchat.model.WebchatData;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MABusinessField;
import com.moor.cc.options.mobileassistant.model.MABusinessFlow;
import com.moor.cc.options.mobileassistant.model.MABusinessStep;
import com.moor.cc.options.mobileassistant.model.MAOption;
import com.moor.cc.options.mobileassistant.model.MAQueue;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WebChatTodoFragment extends BaseLazyFragment {
	RelativeLayout webchat_rl;
	private PullToRefreshListView mPullRefreshListView;
	private WebChatTodoListAdapter mAdapter;
	private LoadingDialog loadingFragmentDialog;
	/**
	 * Next page number that loadDatasMore requests; updateMsg sets it to 2 after each page-1 load
	 * and the load-more listener increments it only after a full page.
	 */
	private int page = 1;
	/**
	 * Result of the last successful page-1 response; it stays null until one arrives, and
	 * updateMsg adds the footer only once it is non-null.
	 */
	List<WebchatData> webchatDatas;
	private SharedPreferences mSp;
	private SharedPreferences.Editor mEditor;
	/**
	 * Footer shown when no more pages are expected; inflated once and reused, so updateMsg removes
	 * it before it may add it again.
	 */
	private View footerView;
	private TextView fragment_webchat_todo_limit;
	private RelativeLayout fragment_webchat_todo_limit_rl;
	/**
	 * Read once when the fragment is constructed, replaced on WebChatLimitChanged, and written
	 * back to UserDao whenever imDealCount changes here.
	 */
	private User user = UserDao.getInstance().getUser();
	/**
	 * List handed to the adapter; every change below mutates it with clear or addAll and then
	 * calls notifyDataSetChanged.
	 */
	private List<WebchatData> allDatasList = new ArrayList<WebchatData>();
	private TextView fragment_webchat_todo_opennum;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_webchat_todo, null);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.fragment_webchat_todo_ptl);
		// Inflated with a null parent so the same footer view can be added to and removed from the
		// list repeatedly.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);

		mSp = getActivity().getSharedPreferences("main_sp", Context.MODE_PRIVATE);
		mEditor = mSp.edit();

		fragment_webchat_todo_limit = (TextView) view.findViewById(R.id.fragment_webchat_todo_limit);
		fragment_webchat_todo_opennum = (TextView) view.findViewById(R.id.fragment_webchat_todo_opennum);
		fragment_webchat_todo_limit_rl = (RelativeLayout) view.findViewById(R.id.fragment_webchat_todo_limit_rl);
		webchat_rl=(RelativeLayout)view.findViewById(R.id.webchat_rl) ;
		fragment_webchat_todo_limit.setText(NullUtil.checkNull(user.imDealCount));
		// Only pull-down is enabled at first; load-more becomes possible after a manual pull-down
		// switches the mode to BOTH.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		PullToRefreshListViewUtil.setEmptyView(getActivity(), mPullRefreshListView, R.drawable.webchat_empty, "暂无会话");
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Enables pull-up so later pulls reach onPullUpToRefresh and loadDatasMore.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				// The list is requested directly only when both the agent map and the option map
				// are non-empty; otherwise getAllCache refills all caches and loads the list when
				// it finishes.
				if (MobileAssitantCache.getInstance().getAgentMap() != null && MobileAssitantCache.getInstance().getAgentMap().size() > 0 && MobileAssitantCache.getInstance().getOptionMap() != null && MobileAssitantCache.getInstance().getOptionMap().size() > 0) {
					loadListData();
				} else {
					getAllCache();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadDatasMore();
			}
		});
		loadingFragmentDialog = new LoadingDialog();
		mAdapter = new WebChatTodoListAdapter(getActivity(), allDatasList);
		mPullRefreshListView.setAdapter(mAdapter);
		// Three startup paths: memory cache present, local string cache present, or neither, in
		// which case the network chain in getAllCache runs.
		if (MobileAssitantCache.getInstance().getAgentMap() != null && MobileAssitantCache.getInstance().getAgentMap().size() > 0 && MobileAssitantCache.getInstance().getOptionMap() != null && MobileAssitantCache.getInstance().getOptionMap().size() > 0) {
			System.out.println("内存中有缓存===================");
			loadListData();
		} else {


			// The cached agent string serves as the marker for the whole local cache; if it
			// exists, getCacheByLocal rebuilds every map it can find before the list request.
			String str = MobileApplication.cacheUtil.getAsString("cache_maagent");
			if (str == null || "".equals(str)) {
				System.out.println("从网络中加载==================");
				getAllCache();
			} else {//获取本地缓存
				System.out.println("本地缓存中有================");
				getCacheByLocal();
				loadListData();
			}

		}

		// Parsed in order max, min, cur; a failure stops at that field, so fields after it keep
		// their previous values, e.g. a non-numeric maxImDealCount leaves the defaults 10, 1 and 1
		// in place.
		try {
			maxLimit = Integer.parseInt(NullUtil.checkNull(user.maxImDealCount));
			minLimit = Integer.parseInt(NullUtil.checkNull(user.minImDealCount));
			curLimit = Integer.parseInt(NullUtil.checkNull(user.imDealCount));
		} catch (Exception e) {

		}
		// mUpPopup is created by initPopup later in this method, which runs before the view is
		// returned and so before any click can arrive.
		fragment_webchat_todo_limit_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUpPopup.showAtAnchorView(webchat_rl, 2, 0, 0, 0);
			}
		});

		// Subscribes to every RxBus event and reacts by type; the subscription is added to
		// mCompositeSubscription alongside getAllCache's.
		mCompositeSubscription.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
			@Override
			public void call(Object o) {
				if (o instanceof WebChatListRefresh) {
					loadListData();
				} else if (o instanceof CustomerListRefresh) {
					loadListData();
				} else if (o instanceof WebChatConvertManual) {
					//转人工成功
					loadListData();
					ToastUtils.showLong("接入新会话");
				} else if (o instanceof WebChatRedirect) {
					//转接成功
					loadListData();
					ToastUtils.showLong("接入转接来的会话");
				} else if (o instanceof WebChatListLocalRefresh) {
					// The stored rows are refreshed with their latest message first, so updateMsg
					// rebuilds the list from current data.
					updateTodoList();
					updateMsg();
				} else if (o instanceof WebChatListMsg) {
					String id = ((WebChatListMsg) o).id;
					updateMsgItem(id);
				} else if (o instanceof WebChatAutoClose) {
					loadListData();
				} else if (o instanceof WebChatOpenNum) {
					String openNum =NullUtil.checkNull(((WebChatOpenNum) o).openNum);
					fragment_webchat_todo_opennum.setText(openNum);
				}else if(o instanceof WebChatLimitChanged){
					// Re-reads the stored user so the label and the popup's next onShow use the
					// new limit.
					user = UserDao.getInstance().getUser();
					fragment_webchat_todo_limit.setText(NullUtil.checkNull(user.imDealCount));
				}else if(o instanceof WebChatDealCount){
					// Updates the label, the in-memory user and the stored user together, so the
					// popup opens with the server-reported count.
					String dealCount= NullUtil.checkNull(((WebChatDealCount) o).imDealCount);
					fragment_webchat_todo_limit.setText(dealCount);
					user.imDealCount=dealCount;
					UserDao.getInstance().updateUser(user);
				}
			}
		}));
		AnalyticUtil.trackView(getActivity(), "page_webchat_todo_list");
		// Runs after the limits are parsed, so the seek bar starts at the parsed values.
		initPopup();
		return view;
	}

	EasyPopup mUpPopup;
	/**
	 * Defaults used until the user's limit strings parse; the seek bar works in offsets from
	 * minLimit.
	 */
	private int maxLimit=10;
	private int minLimit=1;
	private int curLimit=1;
	/**
	 * Builds the limit popup once; the seek bar, label and buttons share newCurLimit to carry the
	 * chosen value to the confirm request.
	 */
	private void initPopup(){
		 // Full-width popup 174 dp tall that dims the session list behind it while shown.
		 mUpPopup = EasyPopup.create()
				.setContentView(getActivity(), R.layout.webchat_up_pop, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(174))
				.setFocusAndOutsideEnable(true)
				.setBackgroundDimEnable(true)
				.setDimValue(0.4f)
				.setDimColor(Color.parseColor("#99000000"))
				.setDimView(mPullRefreshListView)
				.apply();
		 Button webchat_up_pop_cancel = (Button) mUpPopup.findViewById(com.moor.cc.R.id.webchat_up_pop_cancel);
		 Button webchat_up_pop_confirm = (Button) mUpPopup.findViewById(com.moor.cc.R.id.webchat_up_pop_confirm);
		final TextView webchat_up_text=(TextView)mUpPopup.findViewById(com.moor.cc.R.id.webchat_up_text);
		final SeekBar webchat_seekbar=(SeekBar)mUpPopup.findViewById(com.moor.cc.R.id.webchat_seekbar);
		// SeekBar progress starts at 0, so it holds the limit minus minLimit, e.g. min 1, max 10,
		// current 3 gives max 9 and progress 2.
		webchat_seekbar.setMax(maxLimit-minLimit);
		webchat_seekbar.setProgress(curLimit-minLimit);
		webchat_up_text.setText("会话上限："+curLimit);
		// A one-element array lets the anonymous listeners below write the chosen limit, kept as a
		// string for the request.
		final  String[] newCurLimit={""+curLimit};
		// Each time the popup opens, the limits are re-read from user, since events or an earlier
		// confirm may have changed them.
		mUpPopup.setOnShowListener(new BasePopup.OnShowListener() {
			@Override
			public void onShow(BasePopup basePopup) {
				//重置会话上限
				try {
					maxLimit = Integer.parseInt(NullUtil.checkNull(user.maxImDealCount));
					minLimit = Integer.parseInt(NullUtil.checkNull(user.minImDealCount));
					curLimit = Integer.parseInt(NullUtil.checkNull(user.imDealCount));
				}catch (Exception e){

				}
				webchat_seekbar.setMax(maxLimit-minLimit);
				webchat_seekbar.setProgress(curLimit-minLimit);
				webchat_up_text.setText("会话上限："+curLimit);
			}

		});
		 webchat_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			 @Override
			 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				 // Converts the offset back to a limit, e.g. minLimit 1 and progress 4 show and
				 // store 5.
				 webchat_up_text.setText("会话上限："+(minLimit+progress));
				 newCurLimit[0]=""+(minLimit+progress);
			 }

			 @Override
			 public void onStartTrackingTouch(SeekBar seekBar) {

			 }

			 @Override
			 public void onStopTrackingTouch(SeekBar seekBar) {

			 }
		 });

		 webchat_up_pop_cancel.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 mUpPopup.dismiss();
			 }
		 });
		 // The popup closes immediately without waiting for the reply; only a reply that
		 // HttpParser reports as succeeded changes the label, the user object and the stored user.
		 webchat_up_pop_confirm.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 //修改结果接口
				 HttpManager.getInstance().webchat_updataCurrentUser(user._id, newCurLimit[0], new ResponseListener() {
					 @Override
					 public void onFailed() {

					 }

					 @Override
					 public void onSuccess(String responseStr) {
						 if(HttpParser.getSucceed(responseStr)){
							 ToastUtils.showLong("修改会话上限成功");
							 fragment_webchat_todo_limit.setText(newCurLimit[0]);
							 user.imDealCount=newCurLimit[0];
							 UserDao.getInstance().updateUser(user);
						 }
					 }
				 });
				 mUpPopup.dismiss();
			 }
		 });
	}
	/**
	 * Converts dp to pixels and rounds to nearest, e.g. 174 dp at density 2.75 gives 478.5 + 0.5,
	 * truncated to 479.
	 */
	private int dp2px(int dp) {
		float density = getActivity().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 更新待处理列表
	 */
	private void updateTodoList() {
		// For each stored session, scans its messages from getFirstMessagelist and stops at the
		// first timestamped message that is not newConn, disConn or video, copying it into the row
		// as the last message; a newConn or disConn reached first triggers a full reload instead
		// and stops the scan for that session.
		List<WebchatData> datas = NewMessageDao.getInstance().queryMessage();
		for (WebchatData data : datas) {
			List<WebChatMessage> fromToMessage = WebChatMessageDao.getInstance().getFirstMessagelist(data._id);
			for (WebChatMessage m : fromToMessage) {
				// A timestamped video message matches neither branch and is skipped, so the scan
				// moves on to the next message.
				if (m.when != 0 && !"newConn".equals(m.contentType) && !"disConn".equals(m.contentType) && !"video".equals(m.contentType)) {
					try {
						// Escapes a percent sign not followed by two hex digits so URLDecoder does
						// not reject it, e.g. "100% done" becomes "100%25 done" and decodes back
						// to "100% done".
						m.message = m.message.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
						data.lastMessage = URLDecoder.decode(NullUtil.checkNull(m.message), "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					data.contentType = NullUtil.checkNull(m.contentType);
					data.lastTimeStamp = NullUtil.checkNull(m.when);
					NewMessageDao.getInstance().updateMsg(data);
					break;
				} else if ("newConn".equals(m.contentType) || "disConn".equals(m.contentType)) {
					// Same cache check as the pull-down handler: reload the list directly, or
					// refill the caches first.
					if (MobileAssitantCache.getInstance().getAgentMap() != null && MobileAssitantCache.getInstance().getAgentMap().size() > 0 && MobileAssitantCache.getInstance().getOptionMap() != null && MobileAssitantCache.getInstance().getOptionMap().size() > 0) {
						loadListData();
					} else {
						getAllCache();
					}
					break;
				}
			}
		}
	}

	/**
	 * Runs eight cache requests one after another, each started only when the previous one emits;
	 * the emitted strings are ignored. The work runs on the io scheduler, and results are
	 * delivered on the main thread. Success dismisses the loading dialog and loads the list, while
	 * an error dismisses the dialog and stops the refresh indicator without loading the list.
	 */
	private void getAllCache() {
		loadingFragmentDialog.show(getActivity().getSupportFragmentManager(), "");
		mCompositeSubscription.add(ObservableUtils.getAgentCacheObservable(user._id)
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return ObservableUtils.getQueueCacheObservable(user._id);
					}
				})
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return ObservableUtils.getOptionCacheObservable(user._id);
					}
				})
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return ObservableUtils.getBusinessFlowCacheObservable(user._id);
					}
				}).flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return ObservableUtils.getBusinessStepCacheObservable(user._id);
					}
				}).flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return ObservableUtils.getBusinessFieldCacheObservable(user._id);
					}
				}).flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return ObservableUtils.getDeptCacheObservable(user._id);
					}
				})
				.flatMap(new Func1<String, Observable<String>>() {
					@Override
					public Observable<String> call(String s) {
						return ObservableUtils.getCustCacheObservable(user._id);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						loadingFragmentDialog.dismiss();
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onNext(String s) {
						loadingFragmentDialog.dismiss();
						loadListData();
					}
				}));
	}


	/**
	 * 获取列表待处理数据
	 */
	private void loadListData() {
		// Always requests page 1; WebChatTodoListener replaces the stored sessions with the
		// result.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("submenu", "webchat_todo");
		map.put("page", 1);
		map.put("clientType", "mobile");
		HttpManager.getInstance().webchat_queryWebchatSession(user._id,map, new WebChatTodoListener());
	}


	/**
	 * 获取列表更多待处理数据
	 */
	private void loadDatasMore() {
		// Requests the page held in page; WebChatTodoLoadMoreListener appends the result and
		// decides whether more pages remain.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("submenu", "webchat_todo");
		map.put("page", page);
		map.put("clientType", "mobile");
		HttpManager.getInstance().webchat_queryWebchatSession(user._id,map, new WebChatTodoLoadMoreListener());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Rebuilds the adapter's list entirely from NewMessageDao rows and broadcasts their summed
	 * unread count. After any page-1 load, it adds the footer and turns pull-up off again until
	 * the next pull-down, then sets the next load-more page to 2.
	 */
	private void updateMsg() {

		List<WebchatData> datas = NewMessageDao.getInstance().queryMessage();
		int unReadCount = 0;
		for (WebchatData webchatData : datas) {
			unReadCount += webchatData.unReadCount;
		}
		RxBus.getInstance().send(new WebChatToDoListCount(unReadCount));
		// Removing first keeps the footer from being added twice when this runs repeatedly.
		mPullRefreshListView.getRefreshableView().removeFooterView(footerView);
		allDatasList.clear();
		allDatasList.addAll(datas);

		mAdapter.notifyDataSetChanged();

		if (webchatDatas != null) {
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mPullRefreshListView.getRefreshableView().addFooterView(footerView);
		}
		page = 2;
	}

	public void updateMsgItem(String id) {
		List<WebchatData> newDatas = mAdapter.getDatas();
		List<WebchatData> daoDatas = NewMessageDao.getInstance().queryMessage();
		WebchatData data = null;
		// If several stored rows share the id, the last one found is kept.
		for (WebchatData each : daoDatas) {
			if (id.equals(each._id)) {
				data = each;
			}
		}

		for (WebchatData each : newDatas) {
			if (id.equals(each._id) && data != null) {
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取本地缓存
	 */
	private void getCacheByLocal() {
		// Each cache key is read and parsed independently; an absent or empty string leaves that
		// map in MobileAssitantCache unchanged.
		String str = MobileApplication.cacheUtil.getAsString("cache_maagent");
		if (str != null && !"".equals(str)) {
			List<MAAgent> agents = MobileAssitantParser.getAgents(str);
			HashMap<String, MAAgent> agentDatas = MobileAssitantParser.transformAgentData(agents);
			MobileAssitantCache.getInstance().setAgentMap(agentDatas);
		}
		str = MobileApplication.cacheUtil.getAsString("cache_maqueue");
		if (str != null && !"".equals(str)) {
			List<MAQueue> queues = MobileAssitantParser.getQueues(str);
			HashMap<String, MAQueue> queueDatas = MobileAssitantParser.transformQueueData(queues);
			MobileAssitantCache.getInstance().setQueueMap(queueDatas);
		}
		str = MobileApplication.cacheUtil.getAsString("cache_option");
		if (str != null && !"".equals(str)) {
			List<MAOption> optons = MobileAssitantParser.getOptions(str);
			HashMap<String, MAOption> optionDatas = MobileAssitantParser.transformOptionData(optons);
			MobileAssitantCache.getInstance().setOptionMap(optionDatas);
		}
		str = MobileApplication.cacheUtil.getAsString("cache_businessflow");
		if (str != null && !"".equals(str)) {
			List<MABusinessFlow> businessFlows = MobileAssitantParser.getBusinessFlow(str);
			HashMap<String, MABusinessFlow> businessFlowsMap = MobileAssitantParser.transformBusinessFlowData(businessFlows);
			MobileAssitantCache.getInstance().setFlowMap(businessFlowsMap);
		}
		str = MobileApplication.cacheUtil.getAsString("cache_businessstep");
		if (str != null && !"".equals(str)) {
			List<MABusinessStep> businessSteps = MobileAssitantParser.getBusinessStep(str);
			HashMap<String, MABusinessStep> businessStepMap = MobileAssitantParser.transformBusinessStepData(businessSteps);
			MobileAssitantCache.getInstance().setStepMap(businessStepMap);
		}
		str = MobileApplication.cacheUtil.getAsString("cache_businessfield");
		if (str != null && !"".equals(str)) {
			List<MABusinessField> businessFields = MobileAssitantParser.getBusinessField(str);
			HashMap<String, MABusinessField> businessFieldData = MobileAssitantParser.transformBusinessFieldData(businessFields);
			MobileAssitantCache.getInstance().setFieldMap(businessFieldData);
		}

		str = MobileApplication.cacheUtil.getAsString("cache_dept");
		if (str != null && !"".equals(str)) {
			List<Dept> depts = MobileAssitantParser.getDeptss(str);
			HashMap<String, Dept> deptDatas = MobileAssitantParser.transformDeptData(depts);
			MobileAssitantCache.getInstance().setDeptMap(deptDatas);
		}

	}


	/**
	 * Handles page-1 responses; both outcomes stop the refresh indicator, and only a succeeded
	 * response changes stored or shown data.
	 */
	class WebChatTodoListener implements ResponseListener {

		@Override
		public void onFailed() {
			mPullRefreshListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(String responseStr) {
			mPullRefreshListView.onRefreshComplete();
			if (HttpParser.getSucceed(responseStr)) {
				webchatDatas = MobileAssitantParser.getWebChatData(responseStr);
				for (WebchatData webchatData : webchatDatas) {
					// Unread counts exist only in the stored rows, so they are copied onto the
					// fresh sessions by id before the table is cleared below; otherwise they would
					// be lost.
					WebchatData newWebchatData = NewMessageDao.getInstance().getNewMsg(webchatData._id);
					if (newWebchatData != null) {
						webchatData.unReadCount = newWebchatData.unReadCount;
					}
				}

				// The count sent here is the size of page 1 only.
				RxBus.getInstance().send(new WebChatTodoCount(webchatDatas.size()));
				// Clears before inserting, so sessions no longer pending disappear from the table
				// before updateMsg rebuilds the list.
				NewMessageDao.getInstance().deleteAllMsgs();
				NewMessageDao.getInstance().insertNewMsgs(webchatDatas);
				updateMsg();
			}
		}
	}


	/**
	 * Handles load-more responses; a page with fewer than 10 sessions counts as the last one.
	 */
	class WebChatTodoLoadMoreListener implements ResponseListener {

		@Override
		public void onFailed() {

		}

		@Override
		public void onSuccess(String responseStr) {
			if (HttpParser.getSucceed(responseStr)) {
				List<WebchatData> wd = MobileAssitantParser.getWebChatData(responseStr);
				// E.g. if page 2 returns 4 sessions, they are appended, the footer is shown,
				// pull-up is turned off and page stays 2; if it returns 10, page becomes 3.
				if (wd.size() < 10) {
					allDatasList.addAll(wd);
					mAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mPullRefreshListView.getRefreshableView().addFooterView(footerView);
				} else {
					allDatasList.addAll(wd);
					mAdapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
					page++;
				}
				// Appended sessions are also stored, without copying any unread counts, so a later
				// local rebuild through updateMsg still includes them.
				NewMessageDao.getInstance().insertNewMsgs(wd);
				// The count sent is the number of rows now in the list.
				RxBus.getInstance().send(new WebChatTodoCount(allDatasList.size()));
			}
		}
	}
}
