/*
 * The report menu screen. Each row opens one report or the agent picker. An RxBus subscription
 * listens for AgentChooised and turns the picked count into the agent row's label. The label stays
 * hidden until the first such event.
 */
package com.moor.cc.options.ma.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.options.ma.report.activity.AgentChooiseActivity01;
import com.moor.cc.options.ma.report.activity.BusinessReportActivity;
import com.moor.cc.options.ma.report.activity.CallReportActivity;
import com.moor.cc.options.ma.report.activity.ClientReportActivity;
import com.moor.cc.options.ma.report.activity.OrderReportActivity;
import com.moor.cc.options.mobileassistant.report.AgentChooised;

/**
 * The report hub of the account tab: one row per report screen, and the agent picker, whose last
 * choice shows on its row.
 */
public class ReportActivity01 extends BaseSimpleActivity {

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        // BaseSimpleActivity inflates this layout before calling initActivity.
        return R.layout.activity_report_01;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("报表");
        // Each row simply starts its screen; no extras are passed.
        findViewById(R.id.report_rl_call).setOnClickListener(v -> startTarget(CallReportActivity.class));
        findViewById(R.id.report_rl_business).setOnClickListener(v -> startTarget(BusinessReportActivity.class));
        findViewById(R.id.report_rl_client).setOnClickListener(v -> startTarget(ClientReportActivity.class));
        findViewById(R.id.report_rl_order).setOnClickListener(v -> startTarget(OrderReportActivity.class));
        findViewById(R.id.report_rl_agent).setOnClickListener(v -> startTarget(AgentChooiseActivity01.class));
        final TextView chosen = (TextView) findViewById(R.id.report_tv_agent);
        // This listens to every bus event for as long as the subscription that addSubscribe keeps
        // is alive. Only AgentChooised is acted on.
        addSubscribe(RxBus.getInstance().toObserverable().subscribe(event -> {
            if (event instanceof AgentChooised) {
                // For example, three chosen agents shows "已选3人". The label becomes visible on the
                // first choice and stays visible.
                chosen.setText("已选" + ((AgentChooised) event).agents.size() + "人");
                chosen.setVisibility(View.VISIBLE);
            }
        }));
    }
}
