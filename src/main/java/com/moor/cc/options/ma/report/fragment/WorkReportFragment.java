/*
 * Lists report rows in a vertical RecyclerView built from fragment_report_working. onCreateView
 * creates the list, seeds it from the "data" argument and gives it to initData, which creates the
 * adapter over it. setData either stores its entry as that argument while no adapter exists, or
 * appends it and refreshes the rows, so it can be called before the view is built.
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
 * 客户服务报表被选中显示的Fragment
 */
public class WorkReportFragment extends Fragment {

    /**
     * Filled from getActivity() in onCreateView; the layout manager, divider and adapter all use
     * it.
     */
    private Context mContext;
    private RecyclerView report_rv;
    /**
     * The same instance the adapter reads, so adding here and calling notifyDataSetChanged shows
     * the new row.
     */
    private List<ReportData> reportDataList;
    private ReportAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_working, null);
        mContext = getActivity();

        report_rv = (RecyclerView) view.findViewById(R.id.report_rv);
        // Rebuilt on each view creation, so rows appended earlier are lost and only the argument
        // entry reappears.
        reportDataList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            ReportData agentRd = (ReportData) bundle.getSerializable("data");
            reportDataList.add(agentRd);
        }

        initData(reportDataList);
        return view;
    }

    /**
     * Before onCreateView the entry is kept as the argument; after it, entries are appended, never
     * replaced.
     */
    public void setData(ReportData agentRd) {
        // A second call before onCreateView replaces the stored argument, so only the last entry
        // shows. The adapter is never cleared, so once a view has been built, later calls append
        // to that list even after the view is gone.
        if (adapter == null) {
            // The reply came before the view: it goes in as the argument onCreateView reads.
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", agentRd);
            setArguments(bundle);
            return;
        }
        reportDataList.add(agentRd);
        adapter.notifyDataSetChanged();
    }

    private void initData(List<ReportData> reportDataList) {

        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        report_rv.setLayoutManager(manager);
        report_rv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        ItemTouchHelper.Callback ddcallback = new ItemDragHelperCallback() {

            @Override
            public boolean isLongPressDragEnabled() {
                // Turns off drag by long press.
                return false;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(ddcallback);
        helper.attachToRecyclerView(report_rv);
        adapter = new ReportAdapter(mContext, reportDataList);
        report_rv.setAdapter(adapter);
    }
}
