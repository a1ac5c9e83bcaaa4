/*
 * Lists the contact plans handed over by the caller. actionStart copies them into an ArrayList and
 * puts it under EXTRA_PLANS. initActivity reads that list back and binds each DateListEntity's
 * name, notify time and action to one row.
 */
package com.moor.cc.options.mobileassistant.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.gson.WorkBenchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * All the contact plans of the workbench, in the order it gives them.
 */
public class PlanActivity extends BaseSimpleActivity {

    private static final String EXTRA_PLANS = "plans";

    public static void actionStart(Context context, List<WorkBenchInfo.DateListEntity> plans) {
        Intent intent = new Intent(context, PlanActivity.class);
        // The copy gives putExtra a concrete Serializable list. The elements must be Serializable
        // too, or the extra cannot be written.
        intent.putExtra(EXTRA_PLANS, new ArrayList<>(plans));
        context.startActivity(intent);
    }

    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_plan;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName("联系计划");
        // The unchecked cast holds because actionStart is what stores an ArrayList of
        // DateListEntity under this key.
        @SuppressWarnings("unchecked")
        List<WorkBenchInfo.DateListEntity> plans =
                (List<WorkBenchInfo.DateListEntity>) getIntent().getSerializableExtra(EXTRA_PLANS);
        ListView list = (ListView) findViewById(R.id.plan_lv);
        // The resource id is 0 because getView is overridden and inflates its own layout.
        // ArrayAdapter's own view creation is never reached.
        list.setAdapter(new ArrayAdapter<WorkBenchInfo.DateListEntity>(this, 0, plans) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.workbanch_item_plan, parent, false);
                }
                // Reads from the plans list handed to the adapter, in the same order.
                WorkBenchInfo.DateListEntity plan = getItem(position);
                ((TextView) convertView.findViewById(R.id.workbanch_item_plan_tv_name)).setText(plan.getName());
                ((TextView) convertView.findViewById(R.id.workbanch_item_plan_tv_time)).setText(plan.getNotifyTime());
                ((TextView) convertView.findViewById(R.id.workbanch_item_plan_tv_action)).setText(plan.getAction());
                return convertView;
            }
        });
    }
}
