/*
 * Shows the agent work-order report as a list in a RecyclerView. onCreateView reads the cached
 * permission list, starts a one-off request for the day's business_agent_work data, then builds
 * the list and its ReportAdapter over reportDataList. When the response arrives on the main thread
 * and the user holds business_report_agent, processReportData appends one ReportData built from it
 * to reportDataList and calls notifyDataSetChanged. setData lets callers append further entries in
 * the same way.
 */
package com.moor.cc.options.ma.report.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.log.LogUtil;
import com.moor.cc.options.mobileassistant.report.adapter.DividerItemDecoration;
import com.moor.cc.options.mobileassistant.report.adapter.ItemDragHelperCallback;
import com.moor.cc.options.mobileassistant.report.adapter.ReportAdapter;
import com.moor.cc.options.mobileassistant.report.model.BusinessData;
import com.moor.cc.options.mobileassistant.report.model.ReportData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 报表-工单查看
 */

public class BusinessWorksFragment extends Fragment{
    private RecyclerView report_rv;
    private Context mContext;
    /**
     * This list is handed to the adapter. The shown code only appends to it and never removes
     * entries.
     */
    private List<ReportData> reportDataList;
    private ReportAdapter adapter;
    /**
     * Set when userLimit contains business_report_agent. Without it, responses are logged and
     * dropped, and nothing is appended.
     */
    private boolean showReport;
    private JSONArray userLimitArray;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_working, null);
        mContext = getActivity();
        report_rv = (RecyclerView) view.findViewById(R.id.report_rv);
        reportDataList = new ArrayList<>();
        //权限控制
        userLimitArray = MobileApplication.cacheUtil.getAsJSONArray("userLimit");
        if (userLimitArray != null) {
            try {
                for (int i = 0; i < userLimitArray.length(); i++) {
                    String s = userLimitArray.getString(i);
                    if ("business_report_agent".equals(s)) {
                        showReport = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only the day period is requested, once each time the view is created.
        HttpManager.getInstance()
                .doBusinessReport(UserDao.getInstance().getUser()._id,"business_agent_work","day",null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("获取报表数据失败");
                    }

                    @Override
                    public void onNext(String s) {
                        Loger.aTag("---",s);
                        if (showReport) {
                            processReportData(s);
                        }
                    }
                });
            // initData runs after the request starts but before any result is handled. onNext is
            // posted to the main thread, which is still busy with this method, so adapter is
            // already set when processReportData calls notifyDataSetChanged.
            initData(reportDataList);
        return view;
    }

    /**
     * Requires two success flags, the outer Succeed and the inner business_agent_work.success.
     * Only when both are true is an entry with type 7 and name 工单报表 added, with its businessDatas
     * parsed by Gson from the data array. Any exception is swallowed and nothing is added.
     */
    private void processReportData(String s) {
        Gson gson = new Gson();
        try {
            JSONObject object = new JSONObject(s);
            boolean succeed = object.getBoolean("Succeed");
            if (succeed) {
                JSONObject agentworks = object.getJSONObject("business_agent_work");
               boolean isdata =agentworks.getBoolean("success");
                if (isdata){
                    ReportData business = new ReportData();
                    business.type = 7;
                    business.name = "工单报表";
                    business.businessDatas = gson.fromJson(agentworks.getJSONArray("data").toString(), new TypeToken<List<BusinessData>>() {
                    }.getType());
                    reportDataList.add(business);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Appends the entry and refreshes the list. adapter is assigned only in initData, so this
     * depends on onCreateView having run first.
     */
    public void setData(ReportData agentRd) {
        reportDataList.add(agentRd);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets a vertical layout with dividers and attaches an ItemTouchHelper whose callback turns
     * long-press dragging off. Each call adds another divider decoration to the same RecyclerView.
     */
    private void initData(List<ReportData> reportDataList) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        report_rv.setLayoutManager(manager);
        report_rv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        //拖拽排序
        ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(itemDragHelperCallback);
        helper.attachToRecyclerView(report_rv);
        // The adapter is built over the reportDataList that processReportData and setData append
        // to before notifying it.
        adapter = new ReportAdapter(mContext, reportDataList);
        report_rv.setAdapter(adapter);
    }
}
