package com.moor.cc.options.ma.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.moor.cc.R;
import com.moor.cc.common.model.User;
import com.moor.cc.gson.WorkBenchInfo;
import com.moor.cc.model.api.CustomerApiService;
import com.moor.cc.option.call.CallsSession;
import com.moor.cc.options.mobileassistant.report.PlanActivity;
import com.moor.cc.options.mobileassistant.report.view.RoundProgressBar;
import com.moor.cc.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The workbench of the account tab: figures computed by the stand-in from its records, and the plan list. */
@RunWith(RobolectricTestRunner.class)
public class WorkBanchActivityTest {

    private StandIn standIn;
    private User user;

    @Before
    public void start() throws Exception {
        standIn = CallsSession.start();
        user = CallsSession.login(standIn, "8001@demo", "123456");
    }

    @After
    public void stop() {
        // Lets the views' click debouncing re-enable clicks for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        standIn.stop();
    }

    @Test
    public void workbenchShowsTodaysCallsOrdersCustomersChannelsAndAllPlans() throws Exception {
        // Four more contact plans, added as the customer screens add them, make six in all.
        // The answers arrive on the main thread, so the test idles it rather than block on them.
        final int[] added = {0};
        // The dates come out as 2024-07-01 to 2024-07-04; the single digit after "0" only holds
        // while i stays below 10.
        for (int i = 1; i <= 4; i++) {
            new CustomerApiService().customer_addNote(user._id, user.accountId, "回访" + i,
                    "2024-07-0" + i + " 10:00", "cust_02").subscribe(answer -> added[0]++);
        }
        // All four notes must be stored before the bench is built, or it loads fewer than six
        // plans.
        CallsSession.waitFor(() -> added[0] == 4);
        WorkBanchActivity bench = Robolectric.buildActivity(WorkBanchActivity.class).setup().get();
        // The figures are read only once the layout is shown, which happens after the bench's data
        // has arrived.
        CallsSession.waitFor(() -> bench.findViewById(R.id.workbanch_layout).getVisibility() == View.VISIBLE);

        // Today (the stand-in's day, 2024-05-08) the agent took 3 of 4 inbound and 1 of 2 outbound calls.
        assertEquals("总数 4", text(bench, R.id.tv_callin_count));
        assertEquals("接听 3", text(bench, R.id.workbanch_callin_tv_link));
        assertEquals("未接 1", text(bench, R.id.workbanch_callin_tv_unlink));
        // 3 answered of 4 inbound: 3 / 4 = 75.
        assertEquals(75, ((RoundProgressBar) bench.findViewById(R.id.rpb_callin)).getProgress());
        assertEquals("总数 2", text(bench, R.id.tv_callout_count));
        assertEquals("2", text(bench, R.id.workbanch_erp_tv_dcl));
        assertEquals("3", text(bench, R.id.workbanch_erp_tv_dlq));
        // Six channel sessions in all: 4 / 6 is 66.7%, shown cut down to 66, not rounded up.
        assertEquals("4条/占比66%", text(bench, R.id.workbanch_pc_tv_count));
        // 2 / 6 is 33.3%, shown as 33.
        assertEquals("2条/占比33%", text(bench, R.id.workbanch_webchat_tv_count));
        GridView customers = bench.findViewById(R.id.workbanch_cust_gv);
        assertEquals(2, ((WorkBenchInfo.CustStatusListEntity) customers.getAdapter().getItem(1)).getCount());

        // Five plans are shown, the last one first; "more" opens all six.
        LinearLayout plans = bench.findViewById(R.id.workbanch_ll_plan);
        // Only five of the six plans fit here; the sixth is reached through "more".
        assertEquals(5, plans.getChildCount());
        assertEquals("回访4", ((TextView) plans.getChildAt(0).findViewById(R.id.workbanch_item_plan_tv_action)).getText().toString());
        bench.findViewById(R.id.workbanch_plan_tv_more).performClick();
        Intent all = shadowOf(bench).getNextStartedActivity();
        // The plan list is built from the bench's own intent, so it gets whatever extras the bench
        // puts there.
        PlanActivity planList = Robolectric.buildActivity(PlanActivity.class, all).setup().get();
        assertEquals(6, ((ListView) planList.findViewById(R.id.plan_lv)).getAdapter().getCount());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
