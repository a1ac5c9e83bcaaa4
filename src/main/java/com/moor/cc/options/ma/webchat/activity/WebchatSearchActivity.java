/*
 * Shows an advanced-query form and hands the chosen filters back to the calling screen as a
 * HashMap extra named highQueryData with RESULT_OK, then closes. Status and platform options are
 * fixed lists built on the spot, while queue and source options come from two server requests
 * whose spinners get adapters only when the replies arrive. Every option list starts with a
 * placeholder whose value is empty, and submitQuery leaves a filter out when that value is chosen,
 * with the queue filter as the one exception. The picked agent is held as the tag of a text view
 * instead of in a field; the reset button clears it together with the other inputs.
 */
package com.moor.cc.options.ma.webchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.ma.agentpicker.AgentPickedListener;
import com.moor.cc.options.ma.agentpicker.AgentPicker;
import com.moor.cc.options.ma.webchat.adapter.WebChatQueueSpAdapter;
import com.moor.cc.options.ma.webchat.model.MailQueue;
import com.moor.cc.options.mobileassistant.cdr.adapter.SPAdapter;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.QueryData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebchatSearchActivity extends BaseActivity {

    private EditText webchat_high_query_et_sName;
    private Spinner webchat_high_query_sp_status;
    private Spinner webchat_high_query_sp_platform;
    private Spinner webchat_high_query_sp_seoSource;
    private Spinner webchat_high_query_sp_user;
    /**
     * Its tag holds the MAAgent chosen in the picker, which submitQuery reads as the user filter;
     * null means no agent filter.
     */
    private TextView webchat_high_query_tv_user;
    private Spinner webchat_high_query_sp_toPeer;
    private Button webchat_high_query_btn_reset;
    private Button webchat_high_query_btn_confirm;
    /**
     * Read once at construction; its _id is sent with both option requests.
     */
    private User user = UserDao.getInstance().getUser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webchat_search_old);
        getToolbar().setTitleName("高级查询");
        initViews();
        AnalyticUtil.trackView(this, "page_webchat_search");
    }

    private void initViews() {
        webchat_high_query_et_sName = (EditText) findViewById(R.id.webchat_high_query_et_sName);
        webchat_high_query_btn_reset = (Button) findViewById(R.id.webchat_high_query_btn_reset);
        webchat_high_query_btn_confirm = (Button) findViewById(R.id.webchat_high_query_btn_confirm);
        webchat_high_query_sp_user = (Spinner) findViewById(R.id.webchat_high_query_sp_user);
        webchat_high_query_tv_user = (TextView) findViewById(R.id.webchat_high_query_tv_user);

        // A picked agent sets both the shown name and the tag; a failed pick leaves the previous
        // choice untouched.
        webchat_high_query_tv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgentPicker agentPicker = new AgentPicker(WebchatSearchActivity.this);
                agentPicker.showAgentPicker(new AgentPickedListener() {
                    @Override
                    public void onAgentPicked(MAAgent agent) {
                        webchat_high_query_tv_user.setText(NullUtil.checkNull(agent.displayName));
                        webchat_high_query_tv_user.setTag(agent);
                    }
                    @Override
                    public void onPickFailed() {
                    }
                });
            }
        });

        webchat_high_query_sp_status = (Spinner) findViewById(R.id.webchat_high_query_sp_status);
        List<QueryData> statusDatas = new ArrayList<QueryData>();
        initStatuseDatas(statusDatas);
        SPAdapter statusAdapter = new SPAdapter(WebchatSearchActivity.this, statusDatas);
        webchat_high_query_sp_status.setAdapter(statusAdapter);

        // Has no adapter until initPeerData gets a non-empty queue list, so until then its
        // selected item is null and no toPeer filter is sent.
        webchat_high_query_sp_toPeer = (Spinner) findViewById(R.id.webchat_high_query_sp_toPeer);

        webchat_high_query_sp_seoSource = (Spinner) findViewById(R.id.webchat_high_query_sp_seoSource);
        webchat_high_query_sp_platform = (Spinner) findViewById(R.id.webchat_high_query_sp_platform);
        // Both option requests start here and finish in no fixed order; each callback fills only
        // its own spinner.
        initPeerData();
        initSeoSourceData();
        List<QueryData> platformDatas = new ArrayList<QueryData>();
        initPlatformData(platformDatas);
        SPAdapter platformAdapter = new SPAdapter(WebchatSearchActivity.this, platformDatas);
        webchat_high_query_sp_platform.setAdapter(platformAdapter);

        webchat_high_query_btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webchat_high_query_et_sName.setText("");
                // Index 0 is the placeholder in each list built here, so selecting it clears that
                // filter.
                webchat_high_query_sp_user.setSelection(0);
                webchat_high_query_sp_status.setSelection(0);
                webchat_high_query_sp_toPeer.setSelection(0);
                webchat_high_query_sp_seoSource.setSelection(0);
                webchat_high_query_sp_platform.setSelection(0);
                webchat_high_query_tv_user.setText("请选择");
                // Clearing the tag is what actually drops the agent filter; the text only restores
                // the placeholder label.
                webchat_high_query_tv_user.setTag(null);
            }
        });

        webchat_high_query_btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuery();
            }
        });
    }

    /**
     * Fills the list in display order: index 0 is the empty-value placeholder that reset selects,
     * and each value after it is the string sent as status.
     */
    private void initStatuseDatas(List<QueryData> statusDatas) {
        QueryData statusData_null = new QueryData();
        statusData_null.setName("请选择");
        statusData_null.setValue("");
        statusDatas.add(statusData_null);

        QueryData statusData_1 = new QueryData();
        statusData_1.setName("待领取");
        statusData_1.setValue("undeal");
        statusDatas.add(statusData_1);

        QueryData statusData_2 = new QueryData();
        statusData_2.setName("已领取");
        statusData_2.setValue("deal");
        statusDatas.add(statusData_2);

        QueryData statusData_3 = new QueryData();
        statusData_3.setName("已关闭");
        statusData_3.setValue("finish");
        statusDatas.add(statusData_3);

        QueryData statusData_4 = new QueryData();
        statusData_4.setName("已流转");
        statusData_4.setValue("changePeer");
        statusDatas.add(statusData_4);

        QueryData statusData_5 = new QueryData();
        statusData_5.setName("不在日程内");
        statusData_5.setValue("notInSchedule");
        statusDatas.add(statusData_5);
    }

    private void initPeerData() {
        HttpManager.getInstance().webchat_getMailQueuesDic(user._id, new ResponseListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // This reply is checked by a lower-case success key, and a false value leaves
                    // the queue spinner without an adapter.
                    if (jsonObject.getBoolean("success")) {
                        Gson gson = new Gson();
                        // Gson builds an ArrayList for a List type, so the assignment to ArrayList
                        // holds.
                        ArrayList<MailQueue> allQueuesList = gson.fromJson(jsonObject.getJSONArray("data").toString()
                                , new TypeToken<List<MailQueue>>() {
                                }.getType());
                        // A null or empty queue list leaves the spinner with no adapter, so there
                        // is no placeholder either.
                        if (allQueuesList != null && allQueuesList.size() > 0) {
                            MailQueue queue_null = new MailQueue();
                            queue_null.DisplayName = "请选择";
                            queue_null.Exten = "";
                            // The placeholder carries an empty Exten, and submitQuery still sends
                            // it as toPeer, so choosing it yields toPeer="" rather than leaving
                            // the key out.
                            allQueuesList.add(0, queue_null);
                            webchat_high_query_sp_toPeer.setAdapter(new WebChatQueueSpAdapter(WebchatSearchActivity.this, allQueuesList));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initSeoSourceData() {
        HttpManager.getInstance().webchat_getChannelDic(user._id, new ResponseListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(String responseStr) {
                // The placeholder is added before parsing, so the spinner gets at least that entry
                // whenever this callback runs, even when the reply is malformed or not successful.
                List<QueryData> qdList = new ArrayList<QueryData>();
                QueryData queryData_null = new QueryData();
                queryData_null.setName("请选择");
                queryData_null.setValue("");
                qdList.add(queryData_null);
                try {
                    JSONObject o = new JSONObject(responseStr);
                    if (o.getBoolean("success")) {
                        JSONArray ja = o.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jb = ja.getJSONObject(i);
                            // Only entries whose type is webchatSeoSource contribute; if several
                            // match, their options are appended in order, and each option name
                            // serves as both label and value.
                            if ("webchatSeoSource".equals(jb.getString("type"))) {
                                JSONArray options = jb.getJSONArray("options");
                                for (int m = 0; m < options.length(); m++) {
                                    String seoName = options.getJSONObject(m).getString("name");
                                    QueryData queryData = new QueryData();
                                    queryData.setName(seoName);
                                    queryData.setValue(seoName);
                                    qdList.add(queryData);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                webchat_high_query_sp_seoSource.setAdapter(new SPAdapter(WebchatSearchActivity.this, qdList));
            }
        });
    }

    /**
     * Same layout as the status list: empty-value placeholder first, then each label with the
     * value sent as platform.
     */
    private void initPlatformData(List<QueryData> platformDatas) {
        QueryData statusData_null = new QueryData();
        statusData_null.setName("请选择");
        statusData_null.setValue("");
        platformDatas.add(statusData_null);

        QueryData statusData_1 = new QueryData();
        statusData_1.setName("网站咨询");
        statusData_1.setValue("pc");
        platformDatas.add(statusData_1);

        QueryData statusData_2 = new QueryData();
        statusData_2.setName("wap咨询");
        statusData_2.setValue("wap");
        platformDatas.add(statusData_2);

        QueryData statusData_3 = new QueryData();
        statusData_3.setName("app咨询");
        statusData_3.setValue("sdk");
        platformDatas.add(statusData_3);

        QueryData statusData_4 = new QueryData();
        statusData_4.setName("微信咨询");
        statusData_4.setValue("weixing");
        platformDatas.add(statusData_4);

        QueryData statusData_5 = new QueryData();
        statusData_5.setName("微博咨询");
        statusData_5.setValue("weibo");
        platformDatas.add(statusData_5);

        QueryData statusData_6 = new QueryData();
        statusData_6.setName("小程序咨询");
        statusData_6.setValue("wxmini");
        platformDatas.add(statusData_6);
    }

    private void submitQuery() {
        // Collects only the filters that have a value, so a form left untouched gives an empty
        // map, or one holding only toPeer if the queue spinner has an adapter.
        HashMap<String, String> datas = new HashMap<>();
        // Trimmed, so input "  abc " is sent as sName=abc and a blank field is left out.
        String sName = webchat_high_query_et_sName.getText().toString().trim();
        if (!"".equals(sName)) {
            datas.put("sName", sName);
        }
        QueryData statusData = (QueryData) webchat_high_query_sp_status.getSelectedItem();
        // A null selection can only come from a spinner without items, and is skipped like the
        // placeholder.
        if (statusData != null) {
            if (!"".equals(statusData.getValue())) {
                datas.put("status", statusData.getValue());
            }
        }
        QueryData platformData = (QueryData) webchat_high_query_sp_platform.getSelectedItem();
        if (platformData != null) {
            if (!"".equals(platformData.getValue())) {
                datas.put("platform", platformData.getValue());
            }
        }
        QueryData seoData = (QueryData) webchat_high_query_sp_seoSource.getSelectedItem();
        if (seoData != null) {
            if (!"".equals(seoData.getValue())) {
                datas.put("seoSource", seoData.getValue());
            }
        }
        // The agent comes from the text view's tag, not from the user spinner, whose selection is
        // never read here.
        MAAgent agent = (MAAgent) webchat_high_query_tv_user.getTag();
        if (agent != null) {
            datas.put("user", agent._id);
        }
        MailQueue queue = (MailQueue) webchat_high_query_sp_toPeer.getSelectedItem();
        if (queue != null) {
            // No empty check here, so the placeholder's empty Exten is sent too.
            datas.put("toPeer", queue.Exten);
        }

        Intent dataIntent = new Intent();
        dataIntent.putExtra("highQueryData", datas);
        // The caller receives the map through onActivityResult under the key highQueryData.
        setResult(RESULT_OK, dataIntent);
        finish();
    }
}
