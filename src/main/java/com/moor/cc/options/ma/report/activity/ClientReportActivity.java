/*
 * Shows the daily customer-source report as a RecyclerView list. On start it checks the cached
 * userLimit list for the "customer_report_increase" permission, then requests the current user's
 * "customerinc" report. The response is parsed into a list holding at most one ReportData, and
 * initData then sets up the RecyclerView with a vertical layout, a divider, a touch helper and a
 * ReportAdapter over that list.
 */
package com.moor.cc.options.ma.report.activity;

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
import com.moor.cc.common.utils.RxUtil;
import com.moor.cc.options.mobileassistant.report.adapter.DividerItemDecoration;
import com.moor.cc.options.mobileassistant.report.adapter.ItemDragHelperCallback;
import com.moor.cc.options.mobileassistant.report.adapter.ReportAdapter;
import com.moor.cc.options.mobileassistant.report.model.CustData;
import com.moor.cc.options.mobileassistant.report.model.ReportData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientReportActivity extends BaseSimpleActivity {

    @Bind(R.id.report_rv)
    RecyclerView report_rv;
    private JSONArray userLimitArray;
    /**
     * Stays false unless some userLimit entry matches exactly; when false the response is not
     * parsed and the list is shown empty.
     */
    private boolean showCust;

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_report_client;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("客户报表");

        showLoadingDialog();
        // A JSONException while scanning stops the loop and leaves showCust as it was at that
        // point.
        userLimitArray = MobileApplication.cacheUtil.getAsJSONArray("userLimit");
        if (userLimitArray != null) {
            try {
                for (int i = 0; i < userLimitArray.length(); i++) {
                    if ("customer_report_increase".equals(userLimitArray.getString(i))) {
                        showCust = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // No onError override here, so failure handling is left to CommonSubscriber; the dialog
        // closes on the main thread when the request ends.
        HttpManager.getInstance().doReport(UserDao.getInstance().getUser()._id, "customerinc", "day").compose(RxUtil.<String>observableTransformer()).doOnTerminate(() -> {
            dismissLoadingDialog();
        }).subscribe(new CommonSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                processReportData(s);
            }
        });
    }

    /**
     * The list is built and shown only when the top-level "Succeed" is true. In that case initData
     * still runs when showCust is false or the section's "success" is false, which gives an
     * adapter with zero items. A missing key throws a JSONException, so initData is skipped and
     * the RecyclerView keeps no adapter.
     */
    private void processReportData(String s) {
        List<ReportData> reportDataList = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(s);
            boolean succeed = jsonObject.getBoolean("Succeed");
            if (succeed) {
                if (showCust) {
                    JSONObject customerinc = jsonObject.getJSONObject("customerinc");
                    boolean success = customerinc.getBoolean("success");
                    if (success) {
                        ReportData customerincRd = new ReportData();
                        customerincRd.type = 5;
                        customerincRd.name = "客户来源";
                        // The array goes back to a string so Gson can parse it into a typed list.
                        List<CustData> custDatas = gson.fromJson(customerinc.getJSONArray("data").toString(), new TypeToken<List<CustData>>() {
                        }.getType());
                        customerincRd.custDatas = custDatas;
                        reportDataList.add(customerincRd);
                    }
                }
                initData(reportDataList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData(List<ReportData> reportDataList) {
        // Runs once per successful response, and the view setup below is done only after data
        // arrives.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        report_rv.setLayoutManager(manager); // 设置为垂直布局

        report_rv.addItemDecoration(new DividerItemDecoration(context, 1));
        // Long-press dragging is turned off, so the touch helper does not start a drag when an
        // item is held.
        ItemDragHelperCallback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(report_rv);
        // context comes from BaseSimpleActivity; the adapter receives the list built in
        // processReportData.
        ReportAdapter adapter = new ReportAdapter(context, reportDataList);
        report_rv.setAdapter(adapter);
    }
}
