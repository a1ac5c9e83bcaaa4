/*
 * Shows the daily online-service message report as a RecyclerView list. On start it checks the
 * cached userLimit list for the "im_report_msg" permission, then requests the current user's
 * "immessage" report. processReportData builds a list holding at most one ReportData from the
 * response. initData then gives the RecyclerView a vertical layout, a divider, a touch helper with
 * long-press drag off, and a ReportAdapter over that list.
 */
package com.moor.cc.options.ma.report.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import butterknife.Bind;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.RxUtil;
import com.moor.cc.options.mobileassistant.report.adapter.DividerItemDecoration;
import com.moor.cc.options.mobileassistant.report.adapter.ItemDragHelperCallback;
import com.moor.cc.options.mobileassistant.report.adapter.ReportAdapter;
import com.moor.cc.options.mobileassistant.report.model.IMData;
import com.moor.cc.options.mobileassistant.report.model.ReportData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderReportActivity extends BaseSimpleActivity {

    @Bind(R.id.report_rv)
    RecyclerView report_rv;

    /**
     * Set to this activity in initActivity and used as the Context for the layout manager, divider
     * and adapter.
     */
    private Context mContext;
    private JSONArray userLimitArray;
    private boolean showIm;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_report_order;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        mContext = this;

        getToolbar().setTitleName("在线客服报表");

        showLoadingDialog();
        userLimitArray = MobileApplication.cacheUtil.getAsJSONArray("userLimit");
        if (userLimitArray != null) {
            try {
                for (int i = 0; i < userLimitArray.length(); i++) {
                    // Only an exact match sets the flag; a JSONException ends the scan and leaves
                    // showIm as it was.
                    if ("im_report_msg".equals(userLimitArray.getString(i))) {
                        showIm = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The dialog closes on the main thread when the request ends, by success or error; the
        // onError override just logs.
        HttpManager.getInstance().doReport(UserDao.getInstance().getUser()._id, "immessage", "day").compose(RxUtil.<String>observableTransformer()).doOnTerminate(() -> {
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
     * Nothing happens unless the top-level "Succeed" is true. The "immessage" section is read only
     * when showIm is set and its "success" is true, so otherwise the list stays empty. A missing
     * key or wrong type is caught below, before initData, so the RecyclerView then gets no adapter
     * at all.
     */
    private void processReportData(String s) {
        List<ReportData> reportDataList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(s);
            boolean succeed = jsonObject.getBoolean("Succeed");
            if (succeed) {
                if (showIm) {
                    JSONObject immessage = jsonObject.getJSONObject("immessage");
                    boolean success = immessage.getBoolean("success");
                    if (success) {
                        ReportData immessageRd = new ReportData();
                        immessageRd.type = 3;
                        immessageRd.name = "在线客服消息";
                        // The array is serialised back to a string because Gson parses from text,
                        // not from org.json objects.
                        List<IMData> imDatas = gson.fromJson(immessage.getJSONArray("data").toString(), new TypeToken<List<IMData>>() {
                        }.getType());
                        immessageRd.imDatas = imDatas;
                        reportDataList.add(immessageRd);
                    }
                }
                // Called even when the list is empty, so a permitted but unsuccessful section
                // still shows an empty list rather than nothing.
                initData(reportDataList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData(List<ReportData> reportDataList) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        report_rv.setLayoutManager(manager); // 设置为垂直布局

        report_rv.addItemDecoration(new DividerItemDecoration(mContext, 1));
        // isLongPressDragEnabled returns false, so holding an item never starts a drag through
        // this helper.
        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(report_rv);
        // The adapter owns the list built in processReportData; nothing here keeps a reference to
        // update it later.
        ReportAdapter adapter = new ReportAdapter(mContext, reportDataList);
        report_rv.setAdapter(adapter);
    }
}
