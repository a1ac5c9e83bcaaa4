/*
 * Shows one level of the department tree: the sub-departments and agents under a department, each
 * group headed by a divider row, in a RecyclerView backed by DeptRootAdapter. initActivity reads
 * the department id and name from the intent, then sets the title, builds the views, loads data
 * and wires the click listener, in that order because setListener needs the adapter that initViews
 * creates. convertData parses each response into DeptAndAgent rows appended to the one list the
 * adapter holds. Tapping a department opens a new instance of this activity for it, and tapping an
 * agent opens ContactsDetailActivity with a Contacts copy of that agent.
 */
package com.moor.cc.options.ma.dept;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.contacts.activity.ContactsDetailActivity;
import com.moor.cc.options.ma.dept.adapter.DeptRootAdapter;
import com.moor.cc.options.ma.dept.model.DeptAndAgent;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptRootActivity extends BaseSimpleActivity {

    /**
     * These key values are also written as literals when a department is opened, so they must stay
     * equal to those strings.
     */
    public static final String INTENT_DEPTID = "intent_deptid";
    public static final String INTENT_DEPTNAME = "intent_deptname";

    private RecyclerView deptRootRv;
    private Button contacts_btn_search;
    private LinearLayout mycustomer_ll_title;

    private DeptRootAdapter mAdapter;
    private List<DeptAndAgent> deptAndAgents = new ArrayList<>();
    /**
     * The current user is read once when the activity object is built; its _id goes with every
     * department request.
     */
    User user = UserDao.getInstance().getUser();

    private String deptId = ""; // 组织架构从 “" ”开始，其他slide页面从“noDept”开始
    /**
     * Default title for the root level; convertData also compares against this text to decide
     * whether to drop the first row.
     */
    private String deptName = "组织架构";


    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_dept_root;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // Without the extras the activity stays at the root, with an empty id and the default
        // name.
        if (intent.getStringExtra(INTENT_DEPTID) != null) {
            deptId = intent.getStringExtra(INTENT_DEPTID);
        }
        if (intent.getStringExtra(INTENT_DEPTNAME) != null) {
            deptName = intent.getStringExtra(INTENT_DEPTNAME);
        }
        setTitleBar();
        initViews();
        getData();
        setListener();
    }

    private void initViews() {
        deptRootRv = (RecyclerView) findViewById(R.id.section_rv);
        deptRootRv.setLayoutManager(new LinearLayoutManager(this));
        contacts_btn_search = (Button) findViewById(R.id.dept_root_btn_search);
        mycustomer_ll_title = (LinearLayout) findViewById(R.id.mycustomer_ll_title);
        // The title layout is shown only at the root, where deptId is empty.
        if (!deptId.equals("")) {
            mycustomer_ll_title.setVisibility(View.GONE);
        } else {
            mycustomer_ll_title.setVisibility(View.VISIBLE);
        }
        contacts_btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeptRootActivity.this, DeptSearchActivity.class);
                startActivity(intent);
            }
        });
        // The adapter gets the same list instance that convertData appends to, so a notify is
        // enough to show new rows.
        mAdapter = new DeptRootAdapter(this, deptAndAgents);
        if (deptRootRv != null) {
            deptRootRv.setAdapter(mAdapter);
        }
        getMore();
    }

    private void getData() {
        page = 0;
        // The noDept id uses the paged request, starting at page 0 with 10 rows; any other id,
        // including the empty root id, loads one unpaged list.
        if (deptId.equals("noDept")) {
            getDept(10, page);
        } else {
            HttpManager.getInstance().mobileQueryDeptList(user._id, deptId, "", new ResponseListener() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess(String responseStr) {
                    convertData(responseStr);
                }
            });
        }
    }


    private void getDept(int limit, int page) {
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


    /**
     * Page size and current page for noDept paging; getData resets page and the scroll listener
     * advances it.
     */
    final int limit = 10;
    int page = 0;

    private void getMore() {
        if (deptId.equals("noDept")) {
            // Loads the next page when scrolling stops with the last row visible: with 10 rows, a
            // last visible position of 9 equals 10 - 1, so page goes from 0 to 1 and getDept(10,
            // 1) is called.
            deptRootRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = recyclerView.getAdapter().getItemCount();
                    // 最后一个可见的ItemPosition
                    int lastVisibleItemCount = manager.findLastVisibleItemPosition();
                    int visibleItemCount = recyclerView.getChildCount();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemCount == totalItemCount - 1 && visibleItemCount > 0) {
                        page++;
                        getDept(limit, page);
                    }

                }

            });
        }
    }


    private void convertData(String responseStr) {
        try {
            // A reply with Succeed false is ignored, and a missing key or malformed JSON is only
            // logged, so the list stays as it was.
            JSONObject jsonObject = new JSONObject(responseStr);
            boolean success = jsonObject.getBoolean("Succeed");
            if (success) {
                JSONArray userArray = jsonObject.getJSONArray("userList");
                JSONArray deptArray = jsonObject.getJSONArray("depList");
                Gson gson = new Gson();
                List<Dept> depts = gson.fromJson(deptArray.toString(), new TypeToken<List<Dept>>() {
                }.getType());
                List<MAAgent> agents = gson.fromJson(userArray.toString(), new TypeToken<List<MAAgent>>() {
                }.getType());

                String type;
                // Departments are appended before agents, so the divider positions can be worked
                // out from the department count.
                for (int i = 0; i < depts.size(); i++) {
                    type = "dept";
                    DeptAndAgent deptAndAgent = new DeptAndAgent();
                    deptAndAgent.setDept(depts.get(i));
                    deptAndAgent.setType(type);
                    deptAndAgents.add(deptAndAgent);
                }
                for (int i = 0; i < agents.size(); i++) {
                    type = "agent";
                    DeptAndAgent deptAndAgent = new DeptAndAgent();
                    deptAndAgent.setAgent(agents.get(i));
                    deptAndAgent.setType(type);
                    deptAndAgents.add(deptAndAgent);
                }
                // Worked case with 2 departments and 3 agents on an empty list: after appending,
                // the rows are d d a a a; a divider_dept goes in front, giving D d d a a a; index
                // 2 + 1 = 3 holds an agent, so divider_agent is inserted there, giving D d d A a a
                // a.
                if (depts.size() > 0 && !deptAndAgents.get(0).getType().equals("divider_dept")) {
                    DeptAndAgent deptAndAgent = new DeptAndAgent();
                    deptAndAgent.setType("divider_dept");
                    deptAndAgents.add(0, deptAndAgent);
                }
                // With no departments the agent divider goes at index 0 instead; both branches
                // skip the insert when that slot already holds divider_agent.
                if (agents.size() > 0) {
                    if (depts.size() > 0) {
                        if (!deptAndAgents.get(depts.size() + 1).getType().equals("divider_agent")) {
                            DeptAndAgent deptAndAgent = new DeptAndAgent();
                            deptAndAgent.setType("divider_agent");
                            deptAndAgents.add(depts.size() > 0 ? depts.size() + 1 : 0, deptAndAgent);
                        }
                    } else {
                        if (!deptAndAgents.get(0).getType().equals("divider_agent")) {
                            DeptAndAgent deptAndAgent = new DeptAndAgent();
                            deptAndAgent.setType("divider_agent");
                            deptAndAgents.add(depts.size() > 0 ? depts.size() + 1 : 0, deptAndAgent);
                        }
                    }
                }
                // When the title is the default root name, the first row is removed; in the worked
                // case that is the department divider, leaving d d A a a a.
                if (deptName.equals("组织架构") && !deptAndAgents.isEmpty()) {
                    deptAndAgents.remove(0);
                }
                initData(deptAndAgents);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData(List<DeptAndAgent> deptAndAgents) {
        // convertData passes in the field itself, so this reassignment keeps the adapter's list
        // and only triggers the redraw.
        this.deptAndAgents = deptAndAgents;
        mAdapter.notifyDataSetChanged();
    }

    private void setListener() {

        mAdapter.setOnDeptAgentClickListener(new DeptRootAdapter.OnDeptAgentClickListener() {
            @Override
            public void onClick(int position) {
                // Agent rows are checked before department rows; divider rows carry neither, so a
                // click on one does nothing.
                DeptAndAgent deptAndAgent = deptAndAgents.get(position);
                if (deptAndAgent.getAgent() != null) {
                    Contacts contact = mAgentToContact(deptAndAgent.getAgent());
                    Intent intent = new Intent(DeptRootActivity.this, ContactsDetailActivity.class);
                    intent.putExtra("contact", contact);
                    startActivity(intent);
                } else if (deptAndAgent.getDept() != null) {
                    // Drilling down starts another instance of this activity, so the back stack
                    // follows the path through the tree.
                    Intent intent = new Intent(DeptRootActivity.this, DeptRootActivity.class);
                    intent.putExtra("intent_deptid", deptAndAgent.getDept()._id);
                    intent.putExtra("intent_deptname", deptAndAgent.getDept().name);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Copies each agent field through NullUtil.checkNull into a Contacts object, which the click
     * handler puts in the intent extra "contact".
     */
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
        // The toolbar shows the department name from the intent, or the default root title.
        getToolbar().setTitleName(deptName);
    }
}
