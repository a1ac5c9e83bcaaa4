/*
 * Shows a call report screen with four tabs, each a fragment hosted in one FrameLayout container.
 * On start it reads the cached userLimit permission list to decide which report sections to parse,
 * opens tab 0, and requests the day's "queryall" report for the current user. processReportData
 * turns each permitted section of the response into a ReportData. It either pushes that straight
 * into an existing fragment through setData or parks it in a field, and setTabSelection then
 * passes the parked value as the "data" argument when it first creates that fragment. Each tab
 * switch hides every created fragment and shows or adds the chosen one in a single transaction.
 */
package com.moor.cc.options.ma.report.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.RxUtil;
import com.moor.cc.options.ma.report.fragment.CallInReportFragment;
import com.moor.cc.options.ma.report.fragment.CallOutReportFragment;
import com.moor.cc.options.ma.report.fragment.SkillResportFragment;
import com.moor.cc.options.ma.report.fragment.WorkReportFragment;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.report.model.CallInData;
import com.moor.cc.options.mobileassistant.report.model.CallOutData;
import com.moor.cc.options.mobileassistant.report.model.QueueData;
import com.moor.cc.options.mobileassistant.report.model.ReportData;
import com.moor.cc.options.mobileassistant.report.model.WorkLoadData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallReportActivity extends BaseSimpleActivity {

    @Bind(R.id.report_call_fragmet)
    FrameLayout mReportCallFragmet;
    @Bind(R.id.report_call_work)
    TextView mReportCallWork;
    @Bind(R.id.report_call_in)
    TextView mReportCallIn;
    @Bind(R.id.report_call_out)
    TextView mReportCallOut;
    @Bind(R.id.report_call_skill)
    TextView mReportCallSkill;

    /**
     * Reassigned on every setTabSelection call and only meaningful until that call's commit.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    /**
     * Created lazily the first time their tab opens and then kept for the life of the activity, so
     * later switches only hide and show them.
     */
    private WorkReportFragment workFragment;
    private CallInReportFragment callInFragment;
    private CallOutReportFragment callOutFragment;
    private SkillResportFragment skillFragment;

    /**
     * Holds a section's data only when it arrived before that section's fragment existed;
     * otherwise the data goes straight to the fragment and the field stays null.
     */
    private ReportData workerData;
    private ReportData callInData;
    private ReportData callOutData;
    private ReportData skillData;
    /**
     * Permission flags filled in initActivity; all default to false, so a missing or empty
     * userLimit list means no section is parsed.
     */
    private boolean showCallin;
    private boolean showCallout;
    private boolean showQueue;
    private JSONArray userLimitArray;
    private boolean showAgent;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_report_call;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("通话报表");
        fragmentManager = getSupportFragmentManager();
        // This runs before the request is even made, so the work fragment already exists when the
        // response arrives and receives its data through setData rather than through workerData.
        setTabSelection(0);

        showLoadingDialog();
        // Each entry is compared by exact string, so order and duplicates do not matter. A
        // JSONException ends the scan early and leaves every flag not yet matched at false.
        userLimitArray = MobileApplication.cacheUtil.getAsJSONArray("userLimit");
        if (userLimitArray != null) {
            try {
                for (int i = 0; i < userLimitArray.length(); i++) {
                    if ("callin_report".equals(userLimitArray.getString(i))) {
                        showCallin = true;
                    }
                    if ("callout_report".equals(userLimitArray.getString(i))) {
                        showCallout = true;
                    }
                    if ("queue_report".equals(userLimitArray.getString(i))) {
                        showQueue = true;
                    }
                    if ("call_report_agent".equals(userLimitArray.getString(i))) {
                        showAgent = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The loading dialog is closed on the main thread when the request ends, by success or
        // error; the overridden onError only logs.
        HttpManager.getInstance().doReport(UserDao.getInstance().getUser()._id, "queryall", "day").compose(RxUtil.<String>observableTransformer()).doOnTerminate(() -> {
            dismissLoadingDialog();
        }).subscribe(new CommonSubscriber<String>(this) {
            @Override
            public void onError(Throwable e) {
                Loger.d("获取报表数据失败");
            }

            @Override
            public void onNext(String s) {
                processReportData(s);
            }
        });
    }

    /**
     * Nothing is parsed unless the top-level "Succeed" is true. Sections are then read in the
     * order agent, callin, callout, skillgroup, and each is skipped when its own "success" is
     * false. A missing key or wrong type throws a JSONException that lands in the single catch, so
     * it also drops every section after the one that failed.
     */
    private void processReportData(String s) {

        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(s);
            boolean succeed = jsonObject.getBoolean("Succeed");
            if (succeed) {
                if (showAgent) {
                    JSONObject agentwork = jsonObject.getJSONObject("agentwork");
                    boolean success = agentwork.getBoolean("success");
                    if (success) {
                        // The agent list is converted and stored in the shared MobileAssitantCache
                        // before the workload is read, so the cache is updated even if the work
                        // tab is never shown again.
                        JSONArray agents = agentwork.getJSONObject("data").getJSONArray("agents");
                        // Gson cannot read org.json objects directly, so each array is turned back
                        // into a JSON string and parsed into a typed list through a TypeToken.
                        List<MAAgent> mAAgents = gson.fromJson(agents.toString(),new TypeToken<List<MAAgent>>(){}.getType());
                        MobileAssitantCache.getInstance().setAgentMap(MobileAssitantParser.transformAgentData(mAAgents));

                        JSONArray workload = agentwork.getJSONObject("data").getJSONArray("workload");
                        ReportData agentRd = new ReportData();
                        agentRd.type = 6;
                        agentRd.name = "坐席工作量";
                        List<WorkLoadData> workLoadDatas = gson.fromJson(workload.toString(), new TypeToken<List<WorkLoadData>>() {
                        }.getType());
                        agentRd.workLoadDatas = workLoadDatas;

                        // If the tab has been opened, its fragment gets the data now; if not, the
                        // data waits in workerData for setTabSelection. The three sections below
                        // follow the same pattern.
                        if (workFragment != null) {
                            workFragment.setData(agentRd);
                        } else {
                            workerData = agentRd;
                        }
                    }
                }
                if (showCallin) {
                    JSONObject callin = jsonObject.getJSONObject("callin");
                    boolean success = callin.getBoolean("success");
                    if (success) {
                        ReportData callinRd = new ReportData();
                        callinRd.type = 0;
                        callinRd.name = "呼入";
                        List<CallInData> callInDatas = gson.fromJson(callin.getJSONArray("data").toString(), new TypeToken<List<CallInData>>() {
                        }.getType());
                        callinRd.callInDatas = callInDatas;

                        if (callInFragment != null) {
                            callInFragment.setData(callinRd);
                        } else {
                            callInData = callinRd;
                        }
                    }
                }
                if (showCallout) {
                    JSONObject callout = jsonObject.getJSONObject("callout");
                    boolean success = callout.getBoolean("success");
                    if (success) {
                        ReportData calloutRd = new ReportData();
                        calloutRd.type = 1;
                        calloutRd.name = "呼出";
                        List<CallOutData> callOutDatas = gson.fromJson(callout.getJSONArray("data").toString(), new TypeToken<List<CallOutData>>() {
                        }.getType());
                        calloutRd.callOutDatas = callOutDatas;

                        if (callOutFragment != null) {
                            callOutFragment.setData(calloutRd);
                        } else {
                            callOutData = calloutRd;
                        }
                    }
                }
                // Only this section reads the "skillgroup" key while being gated by the
                // "queue_report" permission.
                if (showQueue) {
                    JSONObject skillgroup = jsonObject.getJSONObject("skillgroup");
                    boolean success = skillgroup.getBoolean("success");
                    if (success) {
                        ReportData skillgroupRd = new ReportData();
                        skillgroupRd.type = 2;
                        skillgroupRd.name = "技能组";
                        List<QueueData> queueDatas = gson.fromJson(skillgroup.getJSONArray("data").toString(), new TypeToken<List<QueueData>>() {
                        }.getType());
                        skillgroupRd.queueDatas = queueDatas;

                        if (skillFragment != null) {
                            skillFragment.setData(skillgroupRd);
                        } else {
                            skillData = skillgroupRd;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to tab index 0 to 3 in this order: every label goes grey, every existing fragment
     * is hidden, then the chosen label turns black and its fragment is shown, or created and added
     * to the container. A fragment created here gets any parked data as its "data" argument. Any
     * other index leaves everything hidden with no label highlighted.
     */
    private void setTabSelection(int index) {
        // 每次选中之前先清楚掉上次的选中状态
        clearSelection();
        // 开启一个Fragment事务
        transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                mReportCallWork.setTextColor(getResources().getColor(R.color.black));
                if (workFragment == null) {
                    // 如果workFragment为空，则创建一个并添加到界面上
                    workFragment = new WorkReportFragment();
                    if (workerData != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",workerData);
                        workFragment.setArguments(bundle);
                    }
                    transaction.add(R.id.report_call_fragmet, workFragment);
                } else {
                    // An existing work fragment needs an explicit show because hideFragments just
                    // hid it; a newly added one is visible without it.
                    transaction.show(workFragment);
                }
                break;
            case 1:
                mReportCallIn.setTextColor(getResources().getColor(R.color.black));
                if (callInFragment == null) {
                    callInFragment = new CallInReportFragment();
                    if (callInData != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",callInData);
                        callInFragment.setArguments(bundle);
                    }
                    transaction.add(R.id.report_call_fragmet, callInFragment);
                }
                // Reached on both paths: after a fresh add, and for an existing fragment that
                // hideFragments just hid.
                transaction.show(callInFragment);
                break;
            case 2:
                mReportCallOut.setTextColor(getResources().getColor(R.color.black));
                if (callOutFragment == null) {
                    callOutFragment = new CallOutReportFragment();
                    if (callOutData != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",callOutData);
                        callOutFragment.setArguments(bundle);
                    }
                    transaction.add(R.id.report_call_fragmet, callOutFragment);
                }
                transaction.show(callOutFragment);
                break;
            case 3:
                mReportCallSkill.setTextColor(getResources().getColor(R.color.black));
                if (skillFragment == null) {
                    skillFragment = new SkillResportFragment();
                    if (skillData != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data",skillData);
                        skillFragment.setArguments(bundle);
                    }
                    transaction.add(R.id.report_call_fragmet, skillFragment);
                }
                transaction.show(skillFragment);
                break;
            default:
                break;
        }
        // All the hide, add and show calls above take effect together when this transaction is
        // committed.
        transaction.commit();
    }

    /**
     * 清除掉所有的选中状态。
     **/
    private void clearSelection() {
        // Grey marks an unselected tab; setTabSelection then turns only the chosen label black.
        mReportCallWork.setTextColor(getResources().getColor(R.color.black_999));
        mReportCallIn.setTextColor(getResources().getColor(R.color.black_999));
        mReportCallOut.setTextColor(getResources().getColor(R.color.black_999));
        mReportCallSkill.setTextColor(getResources().getColor(R.color.black_999));
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Each check is needed because fragments are created lazily, and one that was never added
        // has no instance to hide.
        if (workFragment != null) {
            transaction.hide(workFragment);
        }
        if (callInFragment != null) {
            transaction.hide(callInFragment);
        }
        if (callOutFragment != null) {
            transaction.hide(callOutFragment);
        }
        if (skillFragment != null) {
            transaction.hide(skillFragment);
        }
    }


    /**
     * Maps each tab label's id to its index; the four indices match the cases in setTabSelection.
     */
    @OnClick({R.id.report_call_work, R.id.report_call_in, R.id.report_call_out, R.id.report_call_skill})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.report_call_work:
                setTabSelection(0);
                break;
            case R.id.report_call_in:
                setTabSelection(1);
                break;
            case R.id.report_call_out:
                setTabSelection(2);
                break;
            case R.id.report_call_skill:
                setTabSelection(3);
                break;
        }
    }
}
