/*
 * Shows the incoming-call report in a RecyclerView, starting from one ReportData passed as the
 * Serializable argument data. onCreateView fills reportDataList from the arguments, then builds
 * the list and its ReportAdapter. setData appends further entries and notifies the adapter.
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
import com.moor.cc.options.mobileassistant.report.adapter.DividerItemDecoration;
import com.moor.cc.options.mobileassistant.report.adapter.ItemDragHelperCallback;
import com.moor.cc.options.mobileassistant.report.adapter.ReportAdapter;
import com.moor.cc.options.mobileassistant.report.model.ReportData;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表，呼入报表
 */

public class CallInReportFragment extends Fragment{
    private RecyclerView report_rv;
    private Context mContext;
    private List<ReportData> reportDataList;
    private ReportAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_callin, null);
        mContext = getActivity();
        report_rv = (RecyclerView) view.findViewById(R.id.report_rv);
        reportDataList = new ArrayList<>();
        Bundle bundle = getArguments();
        // Without arguments the list starts empty. With arguments, whatever the data entry holds
        // is added as read.
        if (bundle != null) {
            ReportData agentRd = (ReportData) bundle.getSerializable("data");
            reportDataList.add(agentRd);
        }
            initData(reportDataList);
        return view;
    }

    /**
     * adapter exists only after onCreateView has run initData, so setData depends on that order.
     */
    public void setData(ReportData agentRd) {
        reportDataList.add(agentRd);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a vertical list with a divider, and the ItemTouchHelper callback switches long-press
     * drag off. The adapter is built over the reportDataList that setData appends to.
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
        adapter = new ReportAdapter(mContext, reportDataList);
        report_rv.setAdapter(adapter);
    }
}
