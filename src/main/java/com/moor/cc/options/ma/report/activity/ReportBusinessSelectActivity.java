/*
 * Lets the user pick one business flow type for a report and hands the choice back to the screen
 * that started this one. onCreate reads an AnalyzeData passed under the "data" extra and collects
 * the distinct flow values of its records. Each flow is labelled with the matching name from
 * MobileAssitantCache's flow map. Tapping a row returns that row's flow and name as RESULT_OK
 * extras and finishes. The title back button finishes without setting a result.
 */
package com.moor.cc.options.ma.report.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.moor.cc.R;
import com.moor.cc.options.base.BaseActivity;
import com.moor.cc.options.ma.report.adapter.ReportBusinessAdapter;
import com.moor.cc.options.ma.report.model.BusinessTypeBean;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.AnalyzeData;
import com.moor.cc.options.mobileassistant.model.MABusinessFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportBusinessSelectActivity extends BaseActivity {
    @Bind(R.id.titlebar_name)
    TextView mTitlebarName;
    @Bind(R.id.report_business_list)
    ListView mReportBusinessList;

    private Context mContext;
    private List<BusinessTypeBean> listData;
    private ReportBusinessAdapter mAdapter;
    private AnalyzeData data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesss_select);
        // Binding must follow setContentView so the bound views exist; mTitlebarName and
        // mReportBusinessList stay null before it.
        ButterKnife.bind(this);
        mContext = this;
        mTitlebarName.setText("工单类型");
        // The caller must put an AnalyzeData with a non-null record list under "data".
        data = (AnalyzeData) getIntent().getSerializableExtra("data");
        // The HashSet collapses duplicates: records with flows A, B, A give two rows, A and B. The
        // set's iteration order, not record order, decides the row order.
        Set<String> flowSet = new HashSet<>();
        for (int i = 0; i < data.getData().size(); i++) {
            flowSet.add(data.getData().get(i).getFlow());
        }

        HashMap<String, MABusinessFlow> businessFlowsMap = MobileAssitantCache.getInstance().getFlowMap();

        //1、获取业务数据
        listData = new ArrayList<>();
        for (String str : flowSet) {
            BusinessTypeBean bean = new BusinessTypeBean();
            bean.flow = str;
            // A cached flow name wins. If the map is null or has no entry for this flow, the row
            // shows the flow key itself.
            if (businessFlowsMap != null) {
                MABusinessFlow maBusinessFlow = businessFlowsMap.get(str);
                if (maBusinessFlow != null) {
                    bean.name = maBusinessFlow.name;
                } else {
                    bean.name = str;
                }
            } else {
                bean.name = str;
            }
            listData.add(bean);
        }
        mAdapter = new ReportBusinessAdapter(mContext, listData);
        mReportBusinessList.setAdapter(mAdapter);
        mReportBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 将所选业务类型返回给上一个页面
                BusinessTypeBean item = mAdapter.getItem(i);
                // The caller reads the choice from the "flow" and "name" extras in its result
                // handler.
                Intent intent = new Intent();
                intent.putExtra("flow", item.flow);
                intent.putExtra("name", item.name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.titlebar_back)
    public void onViewClicked(View view) {
        // Only the back view is bound to this method, so the switch has a single case.
        switch (view.getId()) {
            case R.id.titlebar_back:
                finish();
                break;
        }
    }
}
