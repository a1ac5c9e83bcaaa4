/*
 * Shows the work-order analysis report for a period picked from a dropdown: created and finished
 * counts, average wait and finish times, and 24- and 48-hour completion rates. onCreateView reads
 * the cached permission list, wires the dropdown and the type-filter label, then requests the
 * day's report. Each dropdown choice calls refreshData, which fetches the report off the main
 * thread. On the main thread it passes the JSON to processReportData only when the user holds the
 * analysis permission. processReportData stores the parsed AnalyzeData in the data field and
 * renders all entries through initData. A type picked in ReportBusinessSelectActivity comes back
 * through onActivityResult, which re-renders only the entries of that type from the same stored
 * data.
 */
package com.moor.cc.options.ma.report.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.moor.cc.R;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.utils.Loger;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.common.utils.ToastUtil;
import com.moor.cc.common.utils.log.LogUtil;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;
import com.moor.cc.common.views.dropdownmenu.OnMenuSelectedListener;
import com.moor.cc.options.ma.report.ReportUtils;
import com.moor.cc.options.ma.report.activity.ReportBusinessSelectActivity;
import com.moor.cc.options.mobileassistant.model.AnalyzeData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 报表-工单分析
 */

public class BusinessAnalyzeFragment extends Fragment{
    /**
     * initData writes only the views whose ids end in 1, tv01 through tv51, one per figure.
     */
    @Bind(R.id.business_analyze_tv01)
    TextView mBusinessAnalyzeTv01;
    @Bind(R.id.business_analyze_tv02)
    TextView mBusinessAnalyzeTv02;
    @Bind(R.id.business_analyze_tv11)
    TextView mBusinessAnalyzeTv11;
    @Bind(R.id.business_analyze_tv12)
    TextView mBusinessAnalyzeTv12;
    @Bind(R.id.business_analyze_tv21)
    TextView mBusinessAnalyzeTv21;
    @Bind(R.id.business_analyze_tv22)
    TextView mBusinessAnalyzeTv22;
    @Bind(R.id.business_analyze_tv31)
    TextView mBusinessAnalyzeTv31;
    @Bind(R.id.business_analyze_tv32)
    TextView mBusinessAnalyzeTv32;
    @Bind(R.id.business_analyze_tv41)
    TextView mBusinessAnalyzeTv41;
    @Bind(R.id.business_analyze_tv42)
    TextView mBusinessAnalyzeTv42;
    @Bind(R.id.business_analyze_tv51)
    TextView mBusinessAnalyzeTv51;
    @Bind(R.id.business_analyze_tv52)
    TextView mBusinessAnalyzeTv52;
    @Bind(R.id.report_item_dropdown)
    DropDownMenu mReportItemDropdown;
    @Bind(R.id.report_business_analyze_select)
    TextView mReportBusinessAnalyzeSelect;
    /**
     * Holds the last parsed report. It stays null until the first successful response and is
     * replaced on each later one. The type button and onActivityResult both read it.
     */
    private AnalyzeData data;
    private Context mContext;
    private JSONArray userLimitArray;
    /**
     * True only if the cached userLimit array contains business_report_analyse. Without that
     * permission, responses are logged but never parsed, so the figures are never written by
     * initData.
     */
    private boolean showAnalyzeReport;
    private Comparator pinyinComparator;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_analuze, null);
        // Binding must happen before any use of the annotated fields below, including
        // ReportUtils.setDropDownMenu.
        ButterKnife.bind(this, view);
        mContext = getActivity();
        ReportUtils.setDropDownMenu(mReportItemDropdown);
        //权限控制
        userLimitArray = MobileApplication.cacheUtil.getAsJSONArray("userLimit");
        // A missing cache entry leaves the permission false. A JSONException while scanning stops
        // the loop but keeps any match already found.
        if (userLimitArray != null) {
            try {
                for (int i = 0; i < userLimitArray.length(); i++) {
                    String s = userLimitArray.getString(i);
                    if ("business_report_analyse".equals(s)) {
                        showAnalyzeReport = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mReportItemDropdown.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View listview , int RowIndex, int ColumnIndex) {
                // Row indexes map to the period keys sent to the server: 0 is day, 1 yesterday, 2
                // week and 3 month. Any other row is ignored and the current figures stay. The
                // column index is not used.
                switch(RowIndex){
                    case 0:
                        refreshData("day");
                        break;
                    case 1:
                        refreshData("yesterday");
                        break;
                    case 2:
                        refreshData("week");
                        break;
                    case 3:
                        refreshData("month");
                        break;
                    default:
                        break;
                }
            }
        });
        mReportBusinessAnalyzeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection screen opens only once a report with at least one entry has
                // loaded. The whole AnalyzeData goes along as the data extra. Request code 17 must
                // match the check in onActivityResult.
                if (data!=null&&data.getData().size()>0) {
                    Intent intent = new Intent(mContext, ReportBusinessSelectActivity.class);
                    intent.putExtra("data", data);
                    startActivityForResult(intent,17);
                }else {
                    ToastUtil.showToast(mContext,"暂无工单类型");
                }
            }
        });
        // The initial load requests the day period, the same key that row 0 sends.
        refreshData("day");
        return view;
    }

    /**
     * 选择时间去调用刷新数据
     * @param time
     */
    private void refreshData(String time) {
        // The label goes back to its default text because a fresh load renders totals over every
        // work-order type, not over a previously chosen one.
        mReportBusinessAnalyzeSelect.setText("工单类型");
        // The request runs on the io scheduler and its callbacks on the main thread, so onNext can
        // touch the views directly.
        HttpManager.getInstance()
                .doBusinessReport(UserDao.getInstance().getUser()._id,"business_analyse_report",time,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the displayed figures stay as they were.
                        LogUtil.d("获取报表数据失败");
                    }

                    @Override
                    public void onNext(String s) {
                        Loger.aTag("report_analyze",s);
                       //判断是否有该权限
                        if (showAnalyzeReport) {
                            processReportData(s);
                        }
                    }
                });
    }

    /**
     * 解析工单分析数据
     * @param s
     */
    private void processReportData(String s) {
        // Expects a top-level boolean Succeed and, when it is true, an object
        // business_analyse_report that Gson maps onto AnalyzeData. Any exception, such as bad JSON
        // or a missing key, lands in the empty catch. The views are then left unchanged, although
        // data may already have been reassigned if the failure came later.
        Gson gson = new Gson();
        try {
            JSONObject object = new JSONObject(s);
            // getBoolean throws if Succeed is missing. When Succeed is false, neither data nor the
            // views change.
            boolean succeed = object.getBoolean("Succeed");
            if (succeed) {
                JSONObject analyze = object.getJSONObject("business_analyse_report");
                data = gson.fromJson(analyze.toString(), new TypeToken<AnalyzeData>() {
                }.getType());
                initData(data.getData());
            }
        } catch (Exception e1) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Intent parameter shadows the data field, so the stored report is reached as
        // this.data. Only results for request 17 with RESULT_OK are handled. Any other result
        // keeps the current figures and label.
        if (requestCode==17&&resultCode==Activity.RESULT_OK){
            String name = data.getStringExtra("name");
            String flow = data.getStringExtra("flow");
            List<AnalyzeData.DataBean> datalist = this.data.getData();
            List<AnalyzeData.DataBean> list =new ArrayList<>();
            for (int i =0;i<datalist.size();i++){
                AnalyzeData.DataBean dataBean = datalist.get(i);
                // An entry is kept when its flow string equals the returned flow. If none match,
                // initData gets an empty list and shows zeros.
                if(dataBean.getFlow().equals(flow)){
                    list.add(dataBean);
                }
            }
            mReportBusinessAnalyzeSelect.setText(name);
            initData(list);
        }
    }

    /**
     * Sums the counts and per-entry averages across the list, then divides the summed averages and
     * rates by the entry count using integer division. For example, two entries with waitTimeAvg
     * 4000 and 6000 give 10000 / 1000 / 2 = 5 for getREportTime. Their 24-hour rates of 80 and 91
     * give 171 / 2 = 85, shown as 85%.
     */
    private void initData(List<AnalyzeData.DataBean> dataList) {
        // An empty list takes the else branch, which also keeps the divisions below from dividing
        // by zero.
        if (dataList.size()>0) {
            int acount = dataList.size();
            int create = 0;
            int finish = 0;
            int avgWaintTime = 0;
            int avgFinishTime = 0;
            int finish24 = 0;
            int finish48 = 0;
            for (int i = 0; i < dataList.size(); i++) {
                AnalyzeData.DataBean dataBean = dataList.get(i);
                create += dataBean.getCreate();
                finish += dataBean.getFinish();
                avgWaintTime += dataBean.getWaitTimeAvg();
                avgFinishTime += dataBean.getFinishTimeAvg();
                finish24 += dataBean.getFinishWithin24HoursRate();
                finish48 += dataBean.getFinishWithin48HoursRate();
            }
            mBusinessAnalyzeTv01.setText(create + "");
            mBusinessAnalyzeTv11.setText(finish + "");
            // Dividing by 1000 before dividing by the count truncates first. For example, a sum of
            // 2999 becomes 2 before averaging.
            mBusinessAnalyzeTv21.setText(TimeUtil.getREportTime(avgWaintTime / 1000 / acount));
            mBusinessAnalyzeTv31.setText(TimeUtil.getREportTime(avgFinishTime / 1000 / acount));
            mBusinessAnalyzeTv41.setText(finish24 / acount + "%");
            mBusinessAnalyzeTv51.setText(finish48 / acount + "%");
        }else {
            // The zero placeholders use the same formats as the computed branch: plain counts, a
            // 00:00:00 duration and a percent.
            mBusinessAnalyzeTv01.setText("0");
            mBusinessAnalyzeTv11.setText("0");
            mBusinessAnalyzeTv21.setText("00:00:00");
            mBusinessAnalyzeTv31.setText("00:00:00");
            mBusinessAnalyzeTv41.setText("0%");
            mBusinessAnalyzeTv51.setText("0%");
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound fields are null until the next onCreateView binds a new view.
        ButterKnife.unbind(this);
    }
}
