/*
 * Drives the report hub (ReportActivity01) under Robolectric, one report screen per test. Each
 * test clicks a hub entry and takes the screen that click started from MiscTestSupport.next. It
 * then uses waitFor to poll until the screen's data arrives, and compares what texts returns
 * against strings of cells, each followed by "|". setUp logs in and builds a fresh hub before
 * every test, and tearDown stops the StandIn that the login returned. The business and agent tests
 * also feed results between screens by hand, because Robolectric does not run a started activity
 * by itself.
 */
package com.moor.cc.options.ma.report;

import static com.moor.cc.MiscTestSupport.next;
import static com.moor.cc.MiscTestSupport.row;
import static com.moor.cc.MiscTestSupport.texts;
import static com.moor.cc.MiscTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.moor.cc.MiscTestSupport;
import com.moor.cc.R;
import com.moor.cc.Start;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.options.ma.report.activity.AgentChooiseActivity01;
import com.moor.cc.options.ma.report.activity.AgentSearchActivity;
import com.moor.cc.options.ma.report.activity.BusinessReportActivity;
import com.moor.cc.options.ma.report.activity.CallReportActivity;
import com.moor.cc.options.ma.report.activity.ClientReportActivity;
import com.moor.cc.options.ma.report.activity.OrderReportActivity;
import com.moor.cc.options.ma.report.activity.ReportBusinessSelectActivity;
import com.moor.cc.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report screens from the report hub, on the stand-in's records of its business day. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Set anew by each setUp and handed to MiscTestSupport.stop in tearDown, so no test reuses
     * another's session.
     */
    private StandIn standIn;
    private ReportActivity01 hub;

    @Before
    public void setUp() throws Exception {
        standIn = MiscTestSupport.loggedIn("8001@demo", "123456");
        // setup() takes the hub through create, start and resume, so its click targets exist
        // before any test clicks them.
        hub = Robolectric.buildActivity(ReportActivity01.class).setup().get();
    }

    @After
    public void tearDown() {
        // @After runs even when the test failed, so the session is stopped in every case.
        MiscTestSupport.stop(standIn);
    }

    @Test
    public void callReportShowsWorkloadCallsAndSkillGroups() throws Exception {
        hub.findViewById(R.id.report_rl_call).performClick();
        CallReportActivity report = next(hub, CallReportActivity.class);
        // The workload tab is the one shown when the screen opens, so no tab is clicked first; the
        // rows load asynchronously, hence the wait.
        waitFor("workload", () -> texts(report.findViewById(R.id.report_call_fragmet)).contains("张伟|2|1|00:08:51|"));
        // An agent with no calls still gets a row, with zero counts and a zero duration.
        assertTrue(texts(report.findViewById(R.id.report_call_fragmet)).contains("陈静|0|0|00:00:00|"));

        // Each tab click replaces what report_call_fragmet shows, so every tab waits for its own
        // row before the next click.
        report.findViewById(R.id.report_call_in).performClick();
        // The 66% for 2 out of 3 (66.7%) shows the rate is cut down to a whole percent rather than
        // rounded; 1 out of 2 gives 50% below.
        waitFor("call-in", () -> texts(report.findViewById(R.id.report_call_fragmet)).contains("张伟|3|2|66%|"));
        report.findViewById(R.id.report_call_out).performClick();
        waitFor("call-out", () -> texts(report.findViewById(R.id.report_call_fragmet)).contains("张伟|2|1|50%|"));
        report.findViewById(R.id.report_call_skill).performClick();
        waitFor("skill groups", () -> texts(report.findViewById(R.id.report_call_fragmet)).contains("售前咨询|3|2|66%|"));
        assertTrue(texts(report.findViewById(R.id.report_call_fragmet)).contains("技术支持|2|2|100%|"));
    }

    @Test
    public void businessReportAveragesItsFlowsByPeriodAndFilters() throws Exception {
        hub.findViewById(R.id.report_rl_business).performClick();
        BusinessReportActivity report = next(hub, BusinessReportActivity.class);
        TextView created = (TextView) report.findViewById(R.id.business_analyze_tv01);
        // The "1" in business_analyze_tv01 marks the day figures as loaded; the durations below
        // are read only after that.
        waitFor("day", () -> "1".equals(created.getText().toString()));
        assertEquals("01:53:00", text(report, R.id.business_analyze_tv21));
        assertEquals("00:00:00", text(report, R.id.business_analyze_tv31));

        // the week: two flows, each average over the two rows
        ((android.view.ViewGroup) report.findViewById(R.id.report_item_dropdown)).getChildAt(0).performClick();
        // The dropdown click opens a PopupWindow, and Robolectric's shadow application hands back
        // the latest one; its content view is the ListView of periods.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) menu.getContentView();
        // Item 2 is the week, as the wait for "7" in the same count view confirms.
        shadowOf(rows).performItemClick(2);
        waitFor("week", () -> "7".equals(created.getText().toString()));
        assertEquals("2", text(report, R.id.business_analyze_tv11));
        assertEquals("01:08:00", text(report, R.id.business_analyze_tv21));
        assertEquals("04:50:00", text(report, R.id.business_analyze_tv31));
        assertEquals("29%", text(report, R.id.business_analyze_tv41));

        // the flow names, as the business tab caches them
        ObservableUtils.getBusinessFlowCacheObservable("agent_01").toBlocking().last();
        // The blocking last() on the line above waits until the flow-name cache is filled, so the
        // picker opened here has flow rows to list.
        report.findViewById(R.id.report_business_analyze_select).performClick();
        // Robolectric records a started-for-result activity without running it, so the picker is
        // built by hand from the recorded intent.
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        ReportBusinessSelectActivity select = Robolectric.buildActivity(ReportBusinessSelectActivity.class, pick).setup().get();
        ListView flows = (ListView) select.findViewById(R.id.report_business_list);
        // The order of the two flows is not fixed, so the complaint flow's position is taken from
        // whether the joined text starts with it: 0 if so, else 1.
        int complaint = texts(flows).startsWith("投诉处理") ? 0 : 1;
        shadowOf(flows).performItemClick(complaint);
        assertTrue(select.isFinishing());
        // Passes the picker's result intent back to the report with the original request intent,
        // as the system would after the picker finishes.
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("投诉处理", text(report, R.id.report_business_analyze_select));
        // Narrowing to one flow drops the week's count from 7 to 4 and the rate from 29% to 25%,
        // with no wait, since these checks read the views straight after receiveResult.
        assertEquals("4", created.getText().toString());
        assertEquals("25%", text(report, R.id.business_analyze_tv41));

        report.findViewById(R.id.report_business_works).performClick();
        // Each agent row here carries three counts; an agent with none in one column still
        // appears.
        waitFor("agent work", () -> texts(report.findViewById(R.id.report_business_fragmet)).contains("陈静|0|1|0|"));
        assertTrue(texts(report.findViewById(R.id.report_business_fragmet)).contains("张伟|1|0|0|"));
    }

    @Test
    public void customerAndOnlineServiceReports() throws Exception {
        hub.findViewById(R.id.report_rl_client).performClick();
        ClientReportActivity clients = next(hub, ClientReportActivity.class);
        waitFor("customer sources", () -> texts(clients.findViewById(R.id.report_rv)).contains("网站|5|0|"));
        assertTrue(texts(clients.findViewById(R.id.report_rv)).contains("展会|3|0|"));

        // The hub is still live while the client report is open, so it can be clicked again and
        // next picks up the second screen it started.
        hub.findViewById(R.id.report_rl_order).performClick();
        OrderReportActivity chats = next(hub, OrderReportActivity.class);
        waitFor("chat work", () -> texts(chats.findViewById(R.id.report_rv)).contains("张伟|6|6|"));
        assertTrue(texts(chats.findViewById(R.id.report_rv)).contains("李娜|2|2|"));
    }

    @Test
    public void agentPickerCollectsAgentsAcrossDepartmentsAndSearch() throws Exception {
        hub.findViewById(R.id.report_rl_agent).performClick();
        AgentChooiseActivity01 top = next(hub, AgentChooiseActivity01.class);
        ViewGroup topList = (ViewGroup) top.findViewById(R.id.section_rv);
        waitFor("departments", () -> texts(topList).contains("销售部"));
        // row finds the list row whose text matches; clicking a department opens another
        // AgentChooiseActivity01 for that department.
        row(topList, "销售部").performClick();
        AgentChooiseActivity01 sales = next(top, AgentChooiseActivity01.class);
        ViewGroup salesList = (ViewGroup) sales.findViewById(R.id.section_rv);
        waitFor("agents", () -> texts(salesList).contains("张伟"));
        row(salesList, "张伟").findViewById(R.id.departroot_item_box).performClick();
        // Both levels show a count of 1 after one tick at the lower level, so the selection is
        // shared between the two instances.
        assertEquals("确定(1)", text(sales, R.id.agent_selected_submit));
        assertEquals("确定(1)", text(top, R.id.agent_selected_submit));

        top.findViewById(R.id.dept_root_btn_search).performClick();
        AgentSearchActivity search = next(top, AgentSearchActivity.class);
        ((EditText) search.findViewById(R.id.agent_search_et)).setText("80");
        ListView found = (ListView) search.findViewById(R.id.agent_search_lv);
        // A ListView creates no rows until it is laid out; populateItems makes them, so row can
        // find them.
        shadowOf(found).populateItems();
        // The agent ticked in the department list is already ticked in search, another sign of the
        // shared selection.
        assertTrue(((CheckBox) row(found, "张伟").findViewById(R.id.item_agent_seach_box)).isChecked());
        ((CheckBox) row(found, "刘洋").findViewById(R.id.item_agent_seach_box)).performClick();
        ((CheckBox) row(found, "张伟").findViewById(R.id.item_agent_seach_box)).performClick();
        search.finish();
        // Lets the finish and the callbacks it queues run before the counts are read.
        Start.idle(0);
        // One agent ticked and one unticked in search leaves the count at 1, and section_finish
        // lists only the agent ticked in search.
        assertEquals("确定(1)", text(sales, R.id.agent_selected_submit));
        assertEquals("刘洋|", texts(sales.findViewById(R.id.section_finish)));

        sales.findViewById(R.id.agent_selected_submit).performClick();
        Start.idle(0);
        assertEquals("已选1人", text(hub, R.id.report_tv_agent));
        // A single submit from the lower level closes both picker levels and reports the count to
        // the hub.
        assertTrue(sales.isFinishing() && top.isFinishing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
