/*
 * Searches departments and agents as the user types and shows the matches in one list. Each text
 * change sends the trimmed search text to HttpManager.mobileQueryDeptList. The success callback
 * rebuilds the shared deptAndAgents list in place: departments first, then agents, each wrapped in
 * a DeptAndAgent tagged "dept" or "agent". DeptRootAdapter draws that same list object, and the
 * click listener reads it by position, so tapping a department row opens DeptRootActivity for that
 * department.
 */
package com.moor.cc.options.ma.dept;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.contacts.adapter.ContactListViewAdapter;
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

public class DeptSearchActivity extends BaseActivity{

    private RecyclerView recyclerView;
    /**
     * Shared with mAdapter by reference, because the adapter receives this very object in
     * onCreate. It is therefore cleared and filled in place; if the field pointed at a new list,
     * the adapter would keep drawing the old one.
     */
    private List<DeptAndAgent> deptAndAgents = new ArrayList<>();
    private DeptRootAdapter mAdapter;
    private EditText dept_et_search;
    /**
     * Read once when the activity object is constructed. While it is null, the text watcher never
     * sends a search.
     */
    private User user = UserDao.getInstance().getUser();
    private ContactListViewAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_serach);
        ((TextView)findViewById(R.id.titlebar_name)).setText("部门搜索");
        findViewById(R.id.titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.dept_search_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built before setListener runs, because setListener registers the click
        // listener on mAdapter.
        mAdapter = new DeptRootAdapter(this,deptAndAgents);
        if (recyclerView != null) {
            recyclerView.setAdapter(mAdapter);
        }
        setListener();

        dept_et_search = (EditText)findViewById(R.id.dept_et_search);
        dept_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s, and trims it, so typing "  sales " searches for
                // "sales".
                String key = dept_et_search.getText().toString().trim();
                // A key equal to the user's own exten is not searched, and nothing is searched
                // without a user.
                if (user != null && !user.exten.equals(key))
                    getData(key);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void getData(String dept) {
        // Sends user._id, an empty second argument and the key. Every keystroke issues its own
        // request, and each success rebuilds the list, so the response processed last decides what
        // is shown.
        HttpManager.getInstance().mobileQueryDeptList(user._id, "", dept, new ResponseListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(String response) {
                // Cleared before parsing, so a failed or unsuccessful response leaves an empty
                // list; the adapter is notified of the clear right away.
                deptAndAgents.clear();
                mAdapter.notifyDataSetChanged();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If "Succeed" is missing or not a boolean, getBoolean throws JSONException.
                    // The catch then leaves the list empty, because it was already cleared above.
                    boolean succeed = jsonObject.getBoolean("Succeed");
                    if (succeed){
                        JSONArray userList = jsonObject.getJSONArray("userList");
                        JSONArray depList = jsonObject.getJSONArray("depList");
                        Gson gson = new Gson();
                        // Gson maps each object in depList onto Dept, and the order the server
                        // sent is kept.
                        List<Dept> depts = gson.fromJson(depList.toString(), new TypeToken<List<Dept>>() {
                        }.getType());
                        List<MAAgent> mas = gson.fromJson(userList.toString(),new TypeToken<List<MAAgent>>() {
                        }.getType());
                        // Departments go in before agents. For example, 2 departments and 3 agents
                        // give positions 0–1 as department rows and 2–4 as agent rows.
                        for (int i = 0;i<depts.size();i++){
                            String type = "dept";

                            DeptAndAgent deptAndAgent = new DeptAndAgent();
                            deptAndAgent.setDept(depts.get(i));
                            deptAndAgent.setType(type);
                            deptAndAgents.add(deptAndAgent);
                        }
                        for (int i = 0;i<mas.size();i++){
                            String type = "agent";
                            DeptAndAgent deptAndAgent = new DeptAndAgent();
                            deptAndAgent.setAgent(mas.get(i));
                            deptAndAgent.setType(type);
                            deptAndAgents.add(deptAndAgent);
                        }
                        // Passes the field itself, so the assignment inside initData keeps the
                        // same list; what matters here is the notify.
                        initData(deptAndAgents);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Stores the list and tells the adapter to redraw. The adapter kept its own reference at
     * construction, so it only reflects a list that is that same object.
     */
    private void initData(List<DeptAndAgent> deptAndAgents) {
        this.deptAndAgents = deptAndAgents;
        mAdapter.notifyDataSetChanged();
    }

    private void setListener() {
        mAdapter.setOnDeptAgentClickListener(new DeptRootAdapter.OnDeptAgentClickListener() {
            @Override
            public void onClick(int position) {
                // The position comes from getAdapterPosition in the row holder and indexes the
                // shared list.
                DeptAndAgent deptAndAgent = deptAndAgents.get(position);
                // Only department rows navigate; an agent row has its agent set, so a tap on it
                // does nothing here.
                if (deptAndAgent.getAgent() == null && deptAndAgent.getDept() != null){
                    Intent intent = new Intent(DeptSearchActivity.this,DeptRootActivity.class);
                    // Hands the department's _id and name to DeptRootActivity under these two
                    // extra keys.
                    intent.putExtra("intent_deptid",deptAndAgent.getDept()._id);
                    intent.putExtra("intent_deptname",deptAndAgent.getDept().name);
                    startActivity(intent);
                }
            }
        });
    }
}
