/*
 * Lets the user pick agents from a department tree, one level per screen, and sends the picked
 * list back over RxBus. On open it reads the department id, title and current picks from the
 * intent. The top-level screen first loads contacts from the local database or the network; every
 * screen then asks the server for the sub-departments and agents of its department. convertData
 * flattens both into one DeptAndAgent list with divider rows for the main adapter. Tapping a
 * department opens a new instance for it, carrying the picks; add and remove events on RxBus
 * change the shared pick list, and confirm broadcasts it.
 */
package com.moor.cc.options.ma.report.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.ContactsDao;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.RefreshSelected;
import com.moor.cc.common.event.SelectReduce;
import com.moor.cc.common.event.SelectedAdd;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ActivityUtils;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.ma.dept.Dept;
import com.moor.cc.options.ma.dept.model.DeptAndAgent;
import com.moor.cc.options.ma.report.adapter.AgentSelectedFinshAdapter;
import com.moor.cc.options.ma.report.adapter.AgentWorkSelectAdapter;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.report.AgentChooised;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AgentChooiseActivity01 extends BaseActivity {
    /**
     * Intent keys: the department id, the title shown in the bar, and the serializable list of
     * agents already picked.
     */
    public static final String INTENT_DEPTID = "intent_deptid";
    public static final String INTENT_DEPTNAME = "intent_deptname";
    public static final String INTENT_SELECTES = "intent_selected";
    /**
     * Page size and zero-based page index, used only by the "noDept" listing, where getMore
     * increments page and getDept requests it.
     */
    final int limit = 15;
    int page = 0;
    private RecyclerView deptRootRv;
    /**
     * The same list object is handed to both adapters and changed by the RxBus handler, so
     * notifying either adapter redraws the current picks.
     */
    private List<MAAgent> selectedDatas;
    private TextView tv_selected_submit;
    private LinearLayout agent_selected_lin;
    /**
     * Department, agent and divider rows for the main list. The adapter keeps this reference, so
     * rows have to go into this list rather than a new one.
     */
    private List<DeptAndAgent> deptAndAgents = new ArrayList<>();
    User user = UserDao.getInstance().getUser();
    private AgentWorkSelectAdapter mAdapter;
    private Context mContext;
    /**
     * Empty marks the top-level screen, "noDept" selects the paged listing, and any other value is
     * a department id sent to the server.
     */
    private String deptId = "";
    private RecyclerView rc_finish;
    private AgentSelectedFinshAdapter finishAdapter;
    private String deptName = "坐席选择";
    private Button agent_btn_search;
    /**
     * Holds the contacts load and the RxBus subscription so that onDestroy can end both.
     */
    protected CompositeSubscription mcs;
    private LinearLayout mycustomer_ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_select);
        mContext = this;
        mcs = new CompositeSubscription();


        Intent intent = getIntent();
        // A missing extra keeps the defaults: an empty deptId and the default title.
        if (intent.getStringExtra(INTENT_DEPTID) != null) {
            deptId = intent.getStringExtra(INTENT_DEPTID);
        }
        if (intent.getStringExtra(INTENT_DEPTNAME) != null) {
            deptName = intent.getStringExtra(INTENT_DEPTNAME);
        }
        if (intent.getSerializableExtra(INTENT_SELECTES) != null) {
            selectedDatas = (List<MAAgent>) intent.getSerializableExtra(INTENT_SELECTES);
        } else {
            selectedDatas = new ArrayList<>();
        }
        // initViews has to run before any load, because convertData and setListener use the
        // mAdapter it creates.
        setTitleBar();
        initViews();
        showLoadingDialog();
        // Only a screen opened without a department id extra loads contacts first; sub-department
        // screens query right away.
        if (intent.getStringExtra(INTENT_DEPTID) != null) {
            getData();
        } else {
            //顶级部门下的 联系人数据
            Observable<List<Contacts>> observable_netWithSave = getDataFromNetWithSave();
            Observable<List<Contacts>> observable_db = getDataFormDB();
            // concat tries the database first. getDataFormDB emits only a non-empty list, so an
            // empty table falls through to the network source. first() keeps one list. Both the
            // success path and the error path call getData, so the department query runs whether
            // or not contacts were loaded.
            mcs.add(Observable.concat(observable_db, observable_netWithSave)
                    .first()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Contacts>>() {
                        @Override
                        public void call(List<Contacts> list) {
                            //获取顶级部门
                            getData();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            getData();
                        }
                    }));
        }
        setListener();
    }

    private void initViews() {
        deptRootRv = (RecyclerView) findViewById(R.id.section_rv);
        rc_finish = (RecyclerView) findViewById(R.id.section_finish);
        tv_selected_submit = (TextView) findViewById(R.id.agent_selected_submit);
        agent_selected_lin = (LinearLayout) findViewById(R.id.agent_selected_submit_lin);
        // The picks bar starts visible only when the screen opens with picks; after that,
        // refreshSelectDatas keeps it in step.
        if (selectedDatas.size() > 0) {
            agent_selected_lin.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager ms = new LinearLayoutManager(mContext);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_finish.setLayoutManager(ms);
        deptRootRv.setLayoutManager(new LinearLayoutManager(mContext));
        agent_btn_search = (Button) findViewById(R.id.dept_root_btn_search);
        mycustomer_ll_title = (LinearLayout) findViewById(R.id.mycustomer_ll_title);

        //判断是不是自己部门列表，非自己部门需要隐藏输入框
        if (!deptId.equals("")) {
            mycustomer_ll_title.setVisibility(View.GONE);
        } else {
            mycustomer_ll_title.setVisibility(View.VISIBLE);
        }
        agent_btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去搜索界面
                Intent intent = new Intent(mContext, AgentSearchActivity.class);
                intent.putExtra("selected_data", (Serializable) selectedDatas);
                startActivity(intent);


            }
        });

        mAdapter = new AgentWorkSelectAdapter(mContext, deptAndAgents, selectedDatas);
        if (deptRootRv != null) {
            deptRootRv.setAdapter(mAdapter);
        }
        //已选择坐席适配器
        finishAdapter = new AgentSelectedFinshAdapter(selectedDatas, mContext);
        if (rc_finish != null) {
            rc_finish.setAdapter(finishAdapter);
        }

        // Paging is set up only for the "noDept" listing; other screens load everything in one
        // request.
        getMore();

    }

    /**
     * 从本地数据库获取联系人数据
     * getDataFormDB
     */
    private Observable<List<Contacts>> getDataFormDB() {
        // Emits the stored contacts only when there is at least one, then completes. A null or
        // empty result completes with no value, which makes concat move on to the network. Nothing
        // is emitted once the subscriber has unsubscribed.
        return Observable.create(new Observable.OnSubscribe<List<Contacts>>() {
            @Override
            public void call(Subscriber<? super List<Contacts>> subscriber) {
                List<Contacts> contactsList = ContactsDao.getInstance().getContacts();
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
     * 从网络中获取联系人数据并保存到本地数据库
     * getDataFromNetWithSave
     */
    private Observable<List<Contacts>> getDataFromNetWithSave() {
        // The network list is written to ContactsDao as it passes through, before first() takes
        // it.
        return HttpManager.getInstance()
                .getContacts(InfoDao.getInstance().getConnectionId())
                .doOnNext(new Action1<List<Contacts>>() {
                    @Override
                    public void call(List<Contacts> contactsList) {
                        ContactsDao.getInstance().saveContacts(contactsList);
                        Loger.aTag("saveContacts", "保存了");
                    }
                });
    }

    /**
     * 获取数据
     * getData
     */
    private void getData() {
        // Resets to the first page before each full load.
        page = 0;
        // "noDept" goes to the paged endpoint; every other id, including the empty top-level id,
        // gets the whole department in one response.
        if (deptId.equals("noDept")) {
            getDept(limit, page);
        } else {
            HttpManager.getInstance().mobileQueryDeptList(user._id, deptId, "", new ResponseListener() {
                @Override
                public void onFailed() {
                    dismissLoadingDialog();
                    Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String responseStr) {
                    convertData(responseStr);
                }
            });
        }
    }

    private void getDept(int limit, int page) {
        // Fetches one page of limit rows at index page; convertData appends the results. A failed
        // page leaves the list unchanged.
        HttpManager.getInstance().mobileQueryNoDeptList(user._id, deptId, "", limit, page, new ResponseListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(String responseStr) {

                convertData(responseStr);
            }
        });
    }

    private void getMore() {
        if (deptId.equals("noDept")) {
            // Asks for the next page when scrolling stops with the last row visible; for example,
            // with 15 rows and the last visible position at 14 (15 - 1), page goes from 0 to 1.
            // With no rows, findLastVisibleItemPosition returns -1, which equals 0 - 1, so only
            // the child-count check stops a request.
            deptRootRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    int lastVisibleItemCount = manager.findLastVisibleItemPosition();
                    int visibleItemCount = recyclerView.getChildCount();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemCount == (totalItemCount - 1) && visibleItemCount > 0) {
                        page++;
                        getDept(limit, page);
                    }
                }
            });
        }
    }

    private void convertData(String responseStr) {
        // The dialog closes first, so it goes away even when parsing fails or Succeed is false.
        dismissLoadingDialog();
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            // A false Succeed leaves the list untouched. A missing userList or depList key throws
            // a JSONException, which is only printed.
            if (jsonObject.getBoolean("Succeed")) {

                JSONArray userArray = jsonObject.getJSONArray("userList");
                JSONArray deptArray = jsonObject.getJSONArray("depList");
                Gson gson = new Gson();
                List<Dept> depts = gson.fromJson(deptArray.toString(), new TypeToken<List<Dept>>() {
                }.getType());
                List<MAAgent> agents = gson.fromJson(userArray.toString(), new TypeToken<List<MAAgent>>() {
                }.getType());
                // New rows are appended to the rows already there, which lets a later page extend
                // the list.
                for (int i = 0; i < depts.size(); i++) {
                    String type = "dept";
                    DeptAndAgent deptAndAgent = new DeptAndAgent();
                    deptAndAgent.setDept(depts.get(i));
                    deptAndAgent.setType(type);
                    deptAndAgents.add(deptAndAgent);
                }
                for (int i = 0; i < agents.size(); i++) {
                    String type = "agent";
                    DeptAndAgent deptAndAgent = new DeptAndAgent();
                    deptAndAgent.setAgent(agents.get(i));
                    deptAndAgent.setType(type);
                    deptAndAgents.add(deptAndAgent);
                }
                // Puts a department divider at the top unless one is already there. Starting empty
                // with 3 departments and 2 agents, the appends give [d,d,d,a,a], and the divider
                // turns this into [Dd,d,d,d,a,a].
                if (depts.size() > 0 && !deptAndAgents.get(0).getType().equals("divider_dept")) {
                    DeptAndAgent deptAndAgent = new DeptAndAgent();
                    deptAndAgent.setType("divider_dept");
                    deptAndAgents.add(0, deptAndAgent);
                }
                // The agent divider goes just after the department block, at depts.size() + 1, or
                // at 0 when there are no departments. In the example, index 4 holds an agent, so
                // the result is [Dd,d,d,d,Da,a,a].
                if (agents.size() > 0 && (depts.size() > 0 ? !deptAndAgents.get(depts.size() + 1).getType().equals("divider_agent") : !deptAndAgents.get(0).getType().equals("divider_agent"))) {
                    DeptAndAgent deptAndAgent = new DeptAndAgent();
                    deptAndAgent.setType("divider_agent");
                    deptAndAgents.add((depts.size() > 0) ? depts.size() + 1 : 0, deptAndAgent);
                }
                // On the screen titled "组织架构", the first row is dropped: the department divider
                // when departments exist, otherwise the agent divider.
                if (deptName.equals("组织架构")) {
                    deptAndAgents.remove(0);
                }
                initData(deptAndAgents);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData(List<DeptAndAgent> deptAndAgents) {
        // The argument is this same field, so the call only tells the adapter to redraw the rows
        // it already holds.
        this.deptAndAgents = deptAndAgents;
        mAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        //进入下级部门
        mAdapter.setOnDeptAgentClickListener(new AgentWorkSelectAdapter.OnDeptAgentClickListener() {
            @Override
            public void onClick(int position) {
                DeptAndAgent deptAndAgent = deptAndAgents.get(position);
                // Rows without a department do nothing here.
                if (deptAndAgent.getDept() != null) {
                    Intent intent = new Intent(mContext, AgentChooiseActivity01.class);
                    intent.putExtra(INTENT_DEPTID, deptAndAgent.getDept()._id);
                    intent.putExtra(INTENT_DEPTNAME, deptAndAgent.getDept().name);
                    // The child screen receives its department id and name along with the current
                    // picks, so it opens with the same selection.
                    intent.putExtra(INTENT_SELECTES, (Serializable) selectedDatas);
                    startActivity(intent);
                }
            }
        });
        //点击确定
        tv_selected_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送选中的坐席信息
                AgentChooised agentChooised = new AgentChooised(selectedDatas);
                // Broadcasts the picks as AgentChooised, then passes this class to
                // ActivityUtils.finishActivity.
                RxBus.getInstance().send(agentChooised);
                ActivityUtils.finishActivity(AgentChooiseActivity01.this.getClass());
            }
        });

        //监听添加坐席
        mcs.add(RxBus.getInstance().toObserverable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof SelectedAdd) {
                    MAAgent mAgent = ((SelectedAdd) o).mAgent;
                    // There is no duplicate check, so the same agent sent twice is listed twice.
                    selectedDatas.add(mAgent);
                    refreshSelectDatas();
                } else if (o instanceof SelectReduce) {
                    MAAgent mAgent = ((SelectReduce) o).mAgent;
                    for (int i = 0; i < selectedDatas.size(); i++) {
                        MAAgent deleteMAgent = selectedDatas.get(i);
                        if (mAgent._id.equals(deleteMAgent._id)) {
                            selectedDatas.remove(i);
                        }
                    }
                    refreshSelectDatas();
                } else if (o instanceof RefreshSelected) {
                    //搜索界面 返回需要刷新选中
                    tv_selected_submit.setText("确定(" + selectedDatas.size() + ")");
                    // Only the confirm text and the main list are redrawn here; the bar's
                    // visibility and finishAdapter stay as they are.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    private void refreshSelectDatas() {
        // When anything is picked, the bar shows the count in the confirm text; when the list is
        // empty the bar is hidden. The picks strip is redrawn either way.
        if (selectedDatas.size() > 0) {
            agent_selected_lin.setVisibility(View.VISIBLE);
            tv_selected_submit.setText("确定(" + selectedDatas.size() + ")");
        } else {
            agent_selected_lin.setVisibility(View.GONE);
        }
        finishAdapter.notifyDataSetChanged();
    }

    private Contacts mAgentToContact(MAAgent agent) {
        Contacts contact = new Contacts();
        contact._id = NullUtil.checkNull(agent._id);
        contact.account = NullUtil.checkNull(agent.account);
        contact.callerIDNum = NullUtil.checkNull(agent.callerIDNum);
        contact.deptId = NullUtil.checkNull(agent.deptId);
        contact.displayName = NullUtil.checkNull(agent.displayName);
        contact.email = NullUtil.checkNull(agent.email);
        contact.exten = NullUtil.checkNull(agent.exten);
        contact.header = NullUtil.checkNull(agent.header);
        contact.im_icon = NullUtil.checkNull(agent.im_icon);
        contact.lastUpdate = NullUtil.checkNull(agent.lastUpdate);
        contact.loginName = NullUtil.checkNull(agent.loginName);
        contact.mobile = NullUtil.checkNull(agent.mobile);
        contact.password = NullUtil.checkNull(agent.password);
        contact.pinyin = NullUtil.checkNull(agent.pinyin);
        contact.pbx = NullUtil.checkNull(agent.pbx);
        contact.product = NullUtil.checkNull(agent.product);
        contact.role = NullUtil.checkNull(agent.role);
        contact.sipExten = NullUtil.checkNull(agent.sipExten);
        contact.status = NullUtil.checkNull(agent.status);
        contact.type = NullUtil.checkNull(agent.type);
        contact.uversion = NullUtil.checkNull(agent.uversion);
        return contact;
    }

    private void setTitleBar() {
        TextView titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        // Shows deptName, which is the intent title or the default.
        titlebar_name.setText(deptName);
        findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgentChooiseActivity01.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the contacts load and the RxBus subscription so that no callback reaches a
        // destroyed screen.
        mcs.unsubscribe();
    }
}
