/*
 * Binds each ReportData to a card: a title from name, and a table rebuilt on every bind from
 * rows(data). Each row becomes a horizontal LinearLayout of centred, equal-weight cells. rows
 * picks the header and columns by data.type and reads only the list that matches that type. A null
 * list gives just the header, and a type with no case, such as 4, gives no rows. The list is held
 * by reference, so changes to it appear only after the caller notifies the adapter.
 */
package com.moor.cc.options.mobileassistant.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.options.mobileassistant.report.model.BusinessData;
import com.moor.cc.options.mobileassistant.report.model.CallInData;
import com.moor.cc.options.mobileassistant.report.model.CallOutData;
import com.moor.cc.options.mobileassistant.report.model.CustData;
import com.moor.cc.options.mobileassistant.report.model.IMData;
import com.moor.cc.options.mobileassistant.report.model.QueueData;
import com.moor.cc.options.mobileassistant.report.model.ReportData;
import com.moor.cc.options.mobileassistant.report.model.WorkLoadData;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per ReportData: its name over a table whose columns follow ReportData.type. Rates are
 * whole percents of the total ("0%" when the total is 0).
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.Holder> {

    private final Context context;
    private final List<ReportData> list;

    public ReportAdapter(Context context, List<ReportData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ReportData data = list.get(position);
        holder.title.setText(data == null ? "" : data.name);
        // Recycled holders still carry the previous card's rows, so the rows are removed before
        // each bind. This also leaves a null entry with an empty table.
        holder.table.removeAllViews();
        if (data == null) {
            return;
        }
        for (String[] row : rows(data)) {
            LinearLayout line = new LinearLayout(context);
            for (String cell : row) {
                TextView tv = new TextView(context);
                tv.setText(cell);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 8, 0, 8);
                // Width 0 with weight 1 splits a row evenly among its cells. Rows of one card have
                // the same cell count, so their columns line up.
                line.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            holder.table.addView(line);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** The table of one card, header row first. */
    static List<String[]> rows(ReportData data) {
        List<String[]> rows = new ArrayList<>();
        // Each case reads only its own list; the other lists in the same ReportData are ignored.
        switch (data.type) {
            case 0:
                rows.add(new String[]{"坐席", "呼入数", "接听数", "接听率"});
                if (data.callInDatas != null) {
                    for (CallInData d : data.callInDatas) {
                        rows.add(new String[]{d.name, "" + d.total, "" + d.answered, rate(d.answered, d.total)});
                    }
                }
                break;
            case 1:
                rows.add(new String[]{"坐席", "呼出数", "接通数", "接通率"});
                if (data.callOutDatas != null) {
                    for (CallOutData d : data.callOutDatas) {
                        rows.add(new String[]{d.name, "" + d.total, "" + d.answered, rate(d.answered, d.total)});
                    }
                }
                break;
            case 2:
                rows.add(new String[]{"技能组", "呼入数", "接听数", "接听率"});
                if (data.queueDatas != null) {
                    for (QueueData d : data.queueDatas) {
                        rows.add(new String[]{d.name, "" + d.total, "" + d.answered, rate(d.answered, d.total)});
                    }
                }
                break;
            case 3:
                rows.add(new String[]{"坐席", "会话数", "消息数"});
                if (data.imDatas != null) {
                    for (IMData d : data.imDatas) {
                        rows.add(new String[]{d.name, "" + d.sessions, "" + d.messages});
                    }
                }
                break;
            case 5:
                rows.add(new String[]{"来源", "客户数", "新增"});
                if (data.custDatas != null) {
                    for (CustData d : data.custDatas) {
                        rows.add(new String[]{d.name, "" + d.count, "" + d.newCount});
                    }
                }
                break;
            case 6:
                rows.add(new String[]{"坐席", "呼入接听", "呼出接通", "通话时长"});
                if (data.workLoadDatas != null) {
                    for (WorkLoadData d : data.workLoadDatas) {
                        rows.add(new String[]{d.name, "" + d.callInCount, "" + d.callOutCount,
                                TimeUtil.getREportTime(d.callTimeLength)});
                    }
                }
                break;
            case 7:
                rows.add(new String[]{"坐席", "创建", "处理中", "完成"});
                if (data.businessDatas != null) {
                    for (BusinessData d : data.businessDatas) {
                        rows.add(new String[]{d.name, "" + d.create, "" + d.process, "" + d.finish});
                    }
                }
                break;
            // Types with no case, such as 4 or anything above 7, leave rows empty, so the card
            // shows only its title.
            default:
                break;
        }
        return rows;
    }

    static String rate(int part, int total) {
        // Integer division truncates, so 2 of 3 gives 200 / 3 = 66, shown as "66%". A total of 0
        // returns "0%" instead of dividing.
        return total == 0 ? "0%" : part * 100 / total + "%";
    }

    /**
     * Keeps the title and table views so they are looked up once per inflated card.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout table;

        Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.report_item_title);
            table = (LinearLayout) itemView.findViewById(R.id.report_item_table);
        }
    }
}
