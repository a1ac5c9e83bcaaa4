/*
 * Fetches the signed-in user's workbench summary on an IO thread, then back on the main thread
 * parses it with Gson into mWorkBenchInfo and fills the screen: contact plans, today's inbound and
 * outbound call figures, two business counts, a customer-status grid and per-channel message
 * shares. bindViews must run before the request, because every loader writes straight into the
 * bound fields. loadData runs the section loaders only when parsing produced an object, and only
 * then shows the content layout and dismisses the loading dialog. The channel section parses the
 * raw JSON string a second time so it can merge several channel ids into one bucket.
 */
package com.moor.cc.options.ma.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.base.BaseSimpleActivity;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.utils.AnalyticUtil;
import com.moor.cc.common.utils.CommonSubscriber;
import com.moor.cc.common.utils.TimeUtil;
import com.moor.cc.common.views.GridViewInScrollView;
import com.moor.cc.gson.DataUtils;
import com.moor.cc.gson.WorkBenchInfo;
import com.moor.cc.options.mobileassistant.report.PlanActivity;
import com.moor.cc.options.mobileassistant.report.view.RoundProgressBar;
import com.moor.cc.utils.ArrayUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//查询工作台数据
public class WorkBanchActivity extends BaseSimpleActivity {
    /**
     * Made visible only by loadData, once parsed data exists.
     */
    private LinearLayout mWorkbanchLayout;
    private RoundProgressBar mRpbCallin;
    private RoundProgressBar mRpbCallout;
    private LinearLayout mWorkbanchLlPlan;
    private TextView mWorkbanchCallinTvTimelength;
    private TextView mWorkbanchCallinTvLink;
    private TextView mWorkbanchCallinTvCount;
    private TextView mWorkbanchCalloutTvTimelength;
    private TextView mWorkbanchCalloutTvLink;
    private TextView mWorkbanchCalloutTvCount;
    private TextView mWorkbanchErpTvDcl;
    private TextView mWorkbanchErpTvDlq;
    private TextView mWorkbanchWebchatTvCount;
    private TextView mWorkbanchPcTvCount;
    private TextView mWorkbanchAppTvCount;
    private TextView mWorkbanchEmailTvCount;
    private ProgressBar mWorkbanchWebchatPb;
    private ProgressBar mWorkbanchPcPb;
    private ProgressBar mWorkbanchAppPb;
    private ProgressBar mWorkbanchEmailPb;
    private GridViewInScrollView mWorkbanchCustGv;
    private TextView mWorkbanchPlanTvMore;
    /**
     * Set in onNext and read by every loader. loadBusinessData dereferences it without a check,
     * relying on loadData's null test.
     */
    private WorkBenchInfo mWorkBenchInfo;
    private TextView mTvCallOutAllCount;
    private TextView mTVCallInAllCount;

    /**
     * Linked and unlinked bars for inbound and outbound calls. loadToadaySummary never sets them
     * below 25.
     */
    private ProgressBar mPbCallinLink, mPbCallUnlink, mPbCallOutLink, mPbCallOutUnlink;
    @Override
    public int setContentLayout(Bundle savedInstanceState) {
        return R.layout.activity_workbanch;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        getToolbar().setTitleName(getResources().getString(R.string.workbanch));
        // Must precede the request so the loaders find non-null widgets.
        bindViews();
        showLoadingDialog();
        // The request runs on Schedulers.io() and results arrive on the Android main thread, where
        // views may be touched.
        addSubscribe(
                HttpManager.getInstance()
                        .getWorkBenchInfo(UserDao.getInstance().getUser()._id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<String>(this){
                            @Override
                            public void onNext(String s) {
                                try {
                                    // On an empty body no parsing happens, so mWorkBenchInfo keeps
                                    // its earlier value (null on first load) and loadData draws
                                    // nothing.
                                    if (!TextUtils.isEmpty(s)) {
                                        Gson gson = new Gson();
                                        mWorkBenchInfo = gson.fromJson(s, new TypeToken<WorkBenchInfo>() {
                                        }.getType());
                                    }
                                    loadData(s);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
        );
        // Recorded as soon as the request is started, whatever its outcome.
        AnalyticUtil.trackView(this, "page_workbanch");
    }

    private void loadData(String s) {
        // Loaders run in a fixed order. The layout is revealed and the dialog dismissed only after
        // all of them return.
        if (mWorkBenchInfo !=null) {
            loadPlanData(mWorkBenchInfo.getDateList());
            loadCallData(mWorkBenchInfo.getTodaySummary());
            loadBusinessData();
            loadcustomerData(mWorkBenchInfo.getCustStatusList());
            loadMultiChannel(s);
            mWorkbanchLayout.setVisibility(View.VISIBLE);
            dismissLoadingDialog();
        }
    }

    //加载渠道数据
    private void loadMultiChannel(String s) {

        //由于接口传进来的渠道中有些渠道需要合起来，故解析数据
        try {
            // pc, web and wap are summed into one bucket. weixin, sdk and email are assigned, so a
            // repeated id replaces the earlier count instead of adding to it. Any other id is
            // ignored.
            int wapCount = 0;
            int webchatCount = 0;
            int sdkcount = 0;
            int emailcount = 0;
            JSONObject jsonObject = new JSONObject(s);
            // A missing "multichannel" key, or a missing "_id" or "count" in an entry, throws
            // JSONException. That is caught below and leaves the channel views unchanged.
            JSONArray multichannel = jsonObject.getJSONArray("multichannel");
            for (int i =0;i < multichannel.length();i++){
                JSONObject json = multichannel.getJSONObject(i);
                if ("pc".equals(json.getString("_id")) || "web".equals(json.getString("_id"))|| "wap".equals(json.getString("_id"))){
                    wapCount+=json.getInt("count");
                }else if ("weixin".equals(json.getString("_id"))){
                    webchatCount = json.getInt("count");
                }else if ("sdk".equals(json.getString("_id"))){
                    sdkcount = json.getInt("count");
                }else if ("email".equals(json.getString("_id"))){
                    emailcount = json.getInt("count");
                }
            }
            int sum = wapCount + webchatCount + sdkcount + emailcount;
            // A zero total skips the divisions below (avoiding division by zero) and leaves the
            // texts and bars at their layout defaults.
            if (sum != 0){
                // Multiplying before dividing keeps integer precision. For example pc 3, web 2,
                // wap 1, weixin 4 gives wapCount 6 and sum 10, so 600/10 = 60% and 400/10 = 40%.
                // Truncation can make the shares total under 100: three buckets of 1 each give 33%
                // apiece.
                int wap = wapCount*100 /sum;
                int webchatProgress = webchatCount*100 /sum;
                int sdkProgress = sdkcount*100 /sum;
                int emailProgress = emailcount*100 /sum;
                mWorkbanchWebchatTvCount.setText(webchatCount+"条/占比" + webchatProgress +"%");
                // The pc row shows the merged pc/web/wap bucket, and the app row shows sdk.
                mWorkbanchPcTvCount.setText(wapCount + "条/占比" + wap + "%");
                mWorkbanchAppTvCount.setText(sdkcount + "条/占比" +sdkProgress +"%");
                mWorkbanchEmailTvCount.setText(emailcount  + "条/占比" +emailProgress +"%");

                //设置进度条的进度
                mWorkbanchWebchatPb.setProgress(webchatProgress);
                mWorkbanchPcPb.setProgress(wap);
                mWorkbanchAppPb.setProgress(sdkProgress);
                mWorkbanchEmailPb.setProgress(emailProgress);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadBusinessData() {
        // Both counts are turned into strings by concatenation with an empty string.
        mWorkbanchErpTvDcl.setText(mWorkBenchInfo.getBusToDeal()+"");
        mWorkbanchErpTvDlq.setText(mWorkBenchInfo.getBusToClaim()+"");
    }

    //加载客户数据
    private void loadcustomerData(List<WorkBenchInfo.CustStatusListEntity> s) {
        // For a null or empty list no adapter is set, so the grid keeps whatever adapter it
        // already had.
        if (!ArrayUtils.isEmpty(s)){
            CustAdapter adapter = new CustAdapter(this, s);
            mWorkbanchCustGv.setAdapter(adapter);
        }
    }

    /**
     * Backs the customer-status grid with one cell per entry, showing its name and count, coloured
     * by the entry's _id.
     */
    class CustAdapter extends BaseAdapter {
        Context context;
         List<WorkBenchInfo.CustStatusListEntity> custList;

        public CustAdapter(Context context, List<WorkBenchInfo.CustStatusListEntity> custList) {
            this.context = context;
            this.custList = custList;
        }

        @Override
        public int getCount() {
            return custList.size();
        }

        @Override
        public WorkBenchInfo.CustStatusListEntity getItem(int position) {
            return custList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // View-holder pattern: the layout is inflated and looked up only for a fresh cell. The
            // holder rides in the view's tag, so recycled cells skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.workbanch_item_cust, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.workbanch_item_cust_tv_name);
                viewHolder.tv_count = (TextView) convertView.findViewById(R.id.workbanch_item_cust_tv_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            WorkBenchInfo.CustStatusListEntity cust = custList.get(position);
            viewHolder.tv_name.setText(cust.getName());
            viewHolder.tv_count.setText(cust.getCount()+"");
            // Background and text colour are set on every bind, so a recycled cell never keeps the
            // previous entry's colours.
            viewHolder.tv_count.setBackgroundResource(DataUtils.getResIdBackground(cust.get_id()));
            viewHolder.tv_count.setTextColor(DataUtils.getResIdOfColor(cust.get_id()));
            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_count;
        }
    }

    private void loadCallData(List<WorkBenchInfo.TodaySummaryEntity> s) {
        // Each entry is handed on in turn. If two entries share an _id, the later one overwrites
        // the same views.
        if (!ArrayUtils.isEmpty(s)){
            for (int i = 0;i<s.size();i++){
                WorkBenchInfo.TodaySummaryEntity todaySummary = s.get(i);
                loadToadaySummary(todaySummary);
            }
        }
    }

    private void loadToadaySummary(WorkBenchInfo.TodaySummaryEntity s) {
        // A zero total skips the entry entirely, which avoids dividing by zero in percent and
        // leaves the views as they were.
        if (s.getCount() != 0) {
            // Unanswered calls: total minus linked.
            int count = s.getCount() - s.getLinked();
            if ("normal".equals(s.get_id())){
                // Answered share, truncated. For example 6 linked of 8 gives 600/8 = 75.
                int percent = (s.getLinked()*100)/s.getCount();
                int avgTime = 0;
                // With zero linked calls the integer division throws ArithmeticException. It is
                // swallowed, so avgTime stays 0; 300 linked seconds over 6 calls gives 50.
                try {
                    avgTime = s.getLinkedTime()/s.getLinked();
                } catch (Exception exception) {

                }
                mWorkbanchCallinTvTimelength.setText(
                        "总通话时长:" + TimeUtil.getContactsLogTime(s.getLinkedTime())+ "秒 平均通话时长 " + TimeUtil.getContactsLogTime(avgTime) + "秒"
                );
                mWorkbanchCallinTvLink.setText("接听 "+s.getLinked());
                mTVCallInAllCount.setText("总数 "+s.getCount());
                mWorkbanchCallinTvCount.setText("未接 "+(s.getCount() - s.getLinked()));
                // When nothing was linked (percent 0), the ring and both bars keep their previous
                // values while the texts still update.
                if (percent > 0) {
                    mRpbCallin.setProgress(percent);
                    // Each bar is raised to at least 25, so the two can total over 100. With 19
                    // linked of 20, linked is 95 but unlinked becomes 5, raised to 25.
                    int p = (int) (s.getLinked() * 100f / s.getCount());
                    p = p < 25 ? 25 : p;
                    mPbCallinLink.setProgress(p);
                    int pb = (int) (count * 100f / s.getCount());
                    pb = pb < 25 ? 25 : pb;
                    mPbCallUnlink.setProgress(pb);
                }

            }if ("dialout".equals(s.get_id())){
                int avgTime = 0;

                // Same arithmetic as the inbound branch, applied to the outbound views.
                int percent = (s.getLinked()*100)/s.getCount();
                try {
                    avgTime = s.getLinkedTime()/s.getLinked();
                } catch (Exception exception) {

                }
                mWorkbanchCalloutTvTimelength.setText(
                        "总通话时长:" + TimeUtil.getContactsLogTime(s.getLinkedTime())+ "秒 平均通话时长 "+ TimeUtil.getContactsLogTime(avgTime) + "秒"
                );
                mWorkbanchCalloutTvLink.setText("接听 "+s.getLinked());
                mWorkbanchCalloutTvCount.setText("未接 "+(s.getCount() - s.getLinked()));
                mTvCallOutAllCount.setText("总数 " + s.getCount());
                if (percent > 0) {
                    mRpbCallout.setProgress(percent);
                    int p = (int) (s.getLinked() * 100f / s.getCount());
                    p = p < 25 ? 25 : p;
                    mPbCallOutLink.setProgress(p);
                    int pb = (int) (count * 100f / s.getCount());
                    pb = pb < 25 ? 25 : pb;
                    mPbCallOutUnlink.setProgress(pb);
                }
            }

        }
    }
    //加载联系计划数据
    private void loadPlanData(List<WorkBenchInfo.DateListEntity> s) {
        // Clears earlier rows so that repeated loads do not stack duplicates.
        mWorkbanchLlPlan.removeAllViews();//清除所有子视图
        // A null or empty list shows a placeholder text. The "more" link's visibility is left
        // unchanged in that case.
        if (ArrayUtils.isEmpty(s)) {
            TextView tv = new TextView(this);
            tv.setText("目前没有联系计划");
            mWorkbanchLlPlan.addView(tv);
        } else {
        int count = s.size();
        final List<WorkBenchInfo.DateListEntity> newList = new ArrayList<>();
            // Reversed copy: the server's last entry becomes the first row, so [a, b, c] is shown
            // as c, b, a.
            for (int j = s.size() -1;j>=0;j--){
                newList.add(s.get(j));
            }

            // At most five rows are drawn. With more than five, the "more" link opens PlanActivity
            // with the whole reversed list, not just the hidden part.
            if (count <= 5) {
                mWorkbanchPlanTvMore.setVisibility(View.GONE);
            } else {
                count = 5;
                mWorkbanchPlanTvMore.setVisibility(View.VISIBLE);
                mWorkbanchPlanTvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlanActivity.actionStart(WorkBanchActivity.this, newList);
                    }
                });
            }

            for (int i = 0; i < count; i++) {
               WorkBenchInfo.DateListEntity dateListEntity = newList.get(i);
                // A fresh row is inflated for each plan with no parent, then appended below.
                RelativeLayout plana = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.workbanch_item_plan, null);
                ImageView point = (ImageView) plana.findViewById(R.id.iv_point_wip);
                TextView workbanch_item_plan_tv_name = (TextView) plana.findViewById(R.id.workbanch_item_plan_tv_name);
                TextView workbanch_item_plan_tv_time = (TextView) plana.findViewById(R.id.workbanch_item_plan_tv_time);
                TextView workbanch_item_plan_tv_action = (TextView) plana.findViewById(R.id.workbanch_item_plan_tv_action);
                // Only the first row's point gets the main-colour circle. The other rows keep the
                // layout's default.
                if (i == 0) {
                    point.setBackgroundResource(R.drawable.bg_circle_maincolor);
                }
                workbanch_item_plan_tv_name.setText(dateListEntity.getName());
                workbanch_item_plan_tv_time.setText(dateListEntity.getNotifyTime());
                workbanch_item_plan_tv_action.setText(dateListEntity.getAction());

                mWorkbanchLlPlan.addView(plana);
            }

        }

    }


    /**
     * 绑定控件
     */
    private void bindViews() {
        // The ids come from activity_workbanch. Each cast assumes the matching widget type in that
        // layout.
        mWorkbanchLayout = (LinearLayout) findViewById(R.id.workbanch_layout);
        mRpbCallin = (RoundProgressBar) findViewById(R.id.rpb_callin);
        // Both rings start at 0, so loadToadaySummary only moves them when some calls were linked.
        mRpbCallin.setProgress(0);
        mRpbCallout = (RoundProgressBar) findViewById(R.id.rpb_callout);
        mRpbCallout.setProgress(0);

        mWorkbanchLlPlan = (LinearLayout) findViewById(R.id.workbanch_ll_plan);
        mWorkbanchCallinTvTimelength = (TextView) findViewById(R.id.workbanch_callin_tv_timelength);
        mWorkbanchCallinTvLink = (TextView) findViewById(R.id.workbanch_callin_tv_link);
        // The inbound "count" field is bound to the unlinked text, which shows unanswered calls.
        mWorkbanchCallinTvCount = (TextView) findViewById(R.id.workbanch_callin_tv_unlink);
        mTVCallInAllCount = (TextView) findViewById(R.id.tv_callin_count);

        mWorkbanchCalloutTvTimelength = (TextView) findViewById(R.id.workbanch_callout_tv_timelength);
        mWorkbanchCalloutTvLink = (TextView) findViewById(R.id.workbanch_callout_tv_link);
        mWorkbanchCalloutTvCount = (TextView) findViewById(R.id.workbanch_call_out_tv_unlink);
        mTvCallOutAllCount = (TextView) findViewById(R.id.tv_callout_count);

        mWorkbanchErpTvDcl = (TextView) findViewById(R.id.workbanch_erp_tv_dcl);
        mWorkbanchErpTvDlq = (TextView) findViewById(R.id.workbanch_erp_tv_dlq);

        mWorkbanchWebchatTvCount = (TextView) findViewById(R.id.workbanch_webchat_tv_count);
        mWorkbanchPcTvCount = (TextView) findViewById(R.id.workbanch_pc_tv_count);
        mWorkbanchAppTvCount = (TextView) findViewById(R.id.workbanch_app_tv_count);
        mWorkbanchEmailTvCount = (TextView) findViewById(R.id.workbanch_email_tv_count);

        mWorkbanchWebchatPb = (ProgressBar) findViewById(R.id.workbanch_webchat_pb);
        mWorkbanchPcPb = (ProgressBar) findViewById(R.id.workbanch_pc_pb);
        mWorkbanchAppPb = (ProgressBar) findViewById(R.id.workbanch_app_pb);
        mWorkbanchEmailPb = (ProgressBar) findViewById(R.id.workbanch_email_pb);

        mWorkbanchCustGv = (GridViewInScrollView) findViewById(R.id.workbanch_cust_gv);

        mWorkbanchPlanTvMore = (TextView) findViewById(R.id.workbanch_plan_tv_more);

        // These four bars get their progress only when the linked percentage is above zero.
        mPbCallinLink = (ProgressBar) findViewById(R.id.pb_callin_link_aw);
        mPbCallUnlink = (ProgressBar) findViewById(R.id.pb_call_unlink_aw);
        mPbCallOutLink = (ProgressBar) findViewById(R.id.pb_call_out_link_aw);
        mPbCallOutUnlink = (ProgressBar) findViewById(R.id.pb_call_out_unlink_aw);

    }

}
