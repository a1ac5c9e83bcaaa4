/*
 * Drives the order-list fragments, the remark and follower screens, the chat test screen and three
 * agent pickers under Robolectric, against a StandIn server started for each test on local ports,
 * with agent_01 signed in through the user table. Each test builds a screen, clicks its views,
 * then polls with waitFor until list rows, the latest toast or StandIn's data reach the expected
 * state, rather than asserting at once. The helpers unwrap the list adapter past any header or
 * footer wrapper, read row counts and ids from it, and walk the latest dialog's views to turn a
 * picker wheel.
 */
package com.moor.cc.options.ma.business;

import static com.moor.cc.options.ma.business.BusinessJobsTest.resetClickDebounce;
import static com.moor.cc.options.ma.business.BusinessJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.ServerAddress;
import com.moor.cc.common.model.User;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.options.ma.agentpicker.AgentPickedListener;
import com.moor.cc.options.ma.agentpicker.AgentPicker;
import com.moor.cc.options.ma.agentpicker.CustomerAgentPicker;
import com.moor.cc.options.ma.agentpicker.ErpAgentPicker;
import com.moor.cc.options.ma.business.activity.ErpAttentionActivity;
import com.moor.cc.options.ma.business.activity.ErpRemarkActivity;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;
import com.moor.cc.options.mobileassistant.model.MABusiness;
import com.moor.cc.options.mobileassistant.webchat.WebChatActivity;
import com.moor.cc.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the order lists and actions rest on: pages of ten, the sort headers, a claim that
 * another agent won, and the refusals (no remark text, no right to change followers); the agent
 * pickers' grouping; and the chat test screen's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessRulesTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandIn standIn;

    @Before
    public void setUp() {
        // Resets the click debounce state shared with BusinessJobsTest, so this test's first click
        // is not judged against an earlier test's clicks.
        resetClickDebounce();
        standIn = StandIn.start();
        // Points both the HTTP base URL and the TCP host and port at this run's StandIn ports;
        // this has to happen before any screen below is built.
        ServerAddress.set("http://127.0.0.1:" + standIn.httpPort() + "/", "127.0.0.1", standIn.tcpPort());
        // Every test starts as agent_01 with extension 8001; the follower test switches to
        // agent_02 afterwards.
        signIn("agent_01", "8001");
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void listsPageByTenAndEndWithTheFooter() throws Exception {
        AllERPFragment all = host(new AllERPFragment());
        PullToRefreshListView plv = (PullToRefreshListView) all.getView().findViewById(R.id.business_all_plv);
        ListView list = plv.getRefreshableView();
        // A full first page of ten rows, so the list still offers pull-up (Mode BOTH) and has no
        // footer yet.
        waitFor(() -> rows(list) == 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, plv.getMode());
        assertEquals(0, list.getFooterViewsCount());
        pullUp(plv);
        // The second page adds four rows (10 + 4 = 14), fewer than ten, and the test expects that
        // to end the list: pull-up is switched off and exactly one footer view is added.
        waitFor(() -> rows(list) == 14);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, plv.getMode());
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void sortHeadersOrderTheUnclaimedList() {
        MyTodoFragment todo = host(new MyTodoFragment());
        ListView list = ((PullToRefreshListView) todo.getView().findViewById(R.id.business_todo_plv)).getRefreshableView();
        // Three unclaimed orders; the time header is clicked twice to check both directions, first
        // bus_03 on top, then bus_01.
        waitFor(() -> rows(list) == 3);
        todo.getView().findViewById(R.id.business_my_todo_order_time).performClick();
        waitFor(() -> "bus_03".equals(first(list)));
        todo.getView().findViewById(R.id.business_my_todo_order_time).performClick();
        waitFor(() -> "bus_01".equals(first(list)));
        // Only the first and third rows are waited on; with three rows the middle one is then
        // bus_03.
        todo.getView().findViewById(R.id.business_my_todo_order_level).performClick();
        // bus_01 (!!!) before bus_03 (!!) before bus_02 (!).
        waitFor(() -> "bus_01".equals(first(list)) && "bus_02".equals(((MABusiness) wrapped(list).getItem(2))._id));
    }

    @Test
    public void aClaimAnotherAgentWonDropsTheRow() {
        MyTodoFragment todo = host(new MyTodoFragment());
        ListView list = ((PullToRefreshListView) todo.getView().findViewById(R.id.business_todo_plv)).getRefreshableView();
        waitFor(() -> rows(list) == 3);
        String id = first(list);
        // The order's master is changed on the StandIn side before the click, so the claim reaches
        // a server where agent_02 already holds it.
        BusinessJobsTest.order(standIn, id).addProperty("master", "agent_02");
        // A fresh row view is built from the unwrapped adapter, as the list itself would, and its
        // claim view clicked.
        wrapped(list).getView(0, null, list).findViewById(R.id.erp_todo_item_tv_lq).performClick();
        waitFor(() -> "此业务已被其他人领取".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitFor(() -> rows(list) == 2);
        // The server still names agent_02, so the refused claim did not overwrite the master.
        assertEquals("agent_02", BusinessJobsTest.order(standIn, id).get("master").getAsString());
    }

    @Test
    public void anEmptyRemarkIsRefused() {
        ErpRemarkActivity remark = Robolectric.buildActivity(ErpRemarkActivity.class,
                new Intent().putExtra("businessId", "bus_05")).setup().get();
        ((EditText) remark.findViewById(R.id.erp_detail_remark_edit)).setText("   ");
        // The remark is three spaces; the test expects this to count as empty, giving the toast
        // and leaving the screen open.
        remark.findViewById(R.id.toolbar_right_text).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isFinishing());
    }

    @Test
    public void followersOfAnotherAgentsOrderAreRefused() {
        // Signed in as agent_02 while agent_01 is passed as the current follower of bus_07.
        signIn("agent_02", "8002");
        BusinessJobsTest.fillCache();
        ErpAttentionActivity attention = Robolectric.buildActivity(ErpAttentionActivity.class, new Intent()
                .putExtra("businessId", "bus_07")
                .putStringArrayListExtra("followAgents", new ArrayList<>(Arrays.asList("agent_01")))).setup().get();
        // The save click waits until all five agents are listed, so it does not race the list
        // loading.
        waitFor(() -> ((android.support.v7.widget.RecyclerView) attention.findViewById(R.id.group_add_admin_rv_members)).getAdapter().getItemCount() == 5);
        attention.findViewById(R.id.toolbar_right_text).performClick();
        waitFor(() -> "很抱歉，您无权限进行此操作".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(attention.isFinishing());
    }

    @Test
    public void chatTestScreenSendsEachButtonsRequest() {
        // Counts the getUndealInvitation requests the StandIn handler receives; an AtomicInteger
        // lets the handler and the waiting test share it.
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        standIn.on("webchat.getUndealInvitation", (body, agentId) -> {
            asked.incrementAndGet();
            return StandIn.ok();
        });
        WebChatActivity screen = Robolectric.buildActivity(WebChatActivity.class).setup().get();
        // The first button keeps its own request (the second button no longer takes its place).
        screen.findViewById(R.id.btn_getUndealInvitation).performClick();
        waitFor(() -> asked.get() == 1);
        screen.findViewById(R.id.btn_open).performClick();
        waitFor(() -> standIn.data("webchat").getAsJsonObject("autoClaim").has("agent_01")
                && standIn.data("webchat").getAsJsonObject("autoClaim").get("agent_01").getAsBoolean());
        screen.findViewById(R.id.btn_close).performClick();
        waitFor(() -> !standIn.data("webchat").getAsJsonObject("autoClaim").get("agent_01").getAsBoolean());
    }

    @Test
    public void agentPickersGroupByLetterAfterTheirFirstChoice() {
        // Fills the agent cache; the ERP picker below is handed its agent list straight from it.
        BusinessJobsTest.fillCache();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Picks arrive in call order, so indexes 0 to 3 match the four pick calls below.
        List<MAAgent> picked = new ArrayList<>();
        AgentPickedListener listener = new AgentPickedListener() {
            @Override
            public void onAgentPicked(MAAgent agent) {
                picked.add(agent);
            }

            @Override
            public void onPickFailed() {
            }
        };
        // The customer owner picker: "无归属" first, then C (陈静), L, W, Z.
        new CustomerAgentPicker(activity).showAgentPicker(listener);
        // Group 0 of the customer picker is the no-owner entry, whose agent has _id NA (asserted
        // below).
        pick(0);
        new CustomerAgentPicker(activity).showAgentPicker(listener);
        // Group 1 is C; the agent picked from it is the one asserted at index 1.
        pick(1);
        // The plain one starts with the letters: C, L, W.
        new AgentPicker(activity).showAgentPicker(listener);
        // In the plain picker there is no leading entry, so group 2 is W.
        pick(2);
        ErpAgentPicker erp = new ErpAgentPicker(activity);
        erp.setTitleName("自动选择");
        erp.showAgentPicker(MobileAssitantCache.getInstance().getAgents(), listener);
        // Group 0 of the ERP picker yields an agent with an empty _id whose displayName is the
        // title set above.
        pick(0);
        assertEquals("NA", picked.get(0)._id);
        assertEquals("陈静", picked.get(1).displayName);
        assertEquals("王芳", picked.get(2).displayName);
        assertEquals("", picked.get(3)._id);
        assertEquals("自动选择", picked.get(3).displayName);
    }

    /** Turns the latest picker's first wheel to group and confirms. */
    private static void pick(int group) {
        // The dialog's views are gathered once; only the first NumberPicker in tree order is
        // turned, then each Button found is clicked.
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof NumberPicker) {
                ((NumberPicker) v).setValue(group);
                break;
            }
        }
        for (View v : views) {
            if (v instanceof Button) {
                v.performClick();
            }
        }
    }

    /**
     * Depth-first, parent before children, so out lists the views in tree order.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void signIn(String id, String exten) {
        User user = new User();
        user._id = id;
        user.exten = exten;
        // The stored user is deleted first, so the table holds only the user being signed in.
        UserDao.getInstance().deleteUser();
        UserDao.getInstance().insertUser(user);
    }

    static <T extends Fragment> T host(T fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView() is ready when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the fragment shown, as a pager would, then idles the main looper so work posted
        // during setup runs before the test reads the view.
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The list's own pull-up, as a drag from the end would call it. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshListView plv) throws Exception {
        // The refresh listener is private in PullToRefreshBase, so it is read by reflection; the
        // cast throws ClassCastException if the fragment set a listener of another type.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(plv)).onPullUpToRefresh(plv);
    }

    static ListAdapter wrapped(ListView list) {
        ListAdapter a = list.getAdapter();
        // Adding a footer wraps the adapter in HeaderViewListAdapter, whose count includes that
        // footer: fourteen orders plus one footer report 15. Unwrapping gives the data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rows(ListView list) {
        // Returns -1 while no adapter is set, so a wait for a count of 0 cannot pass before the
        // list is filled.
        return wrapped(list) == null ? -1 : wrapped(list).getCount();
    }

    static String first(ListView list) {
        // Null when the list is empty or has no adapter, so the equals checks in the waits just
        // fail and polling goes on.
        return rows(list) > 0 ? ((MABusiness) wrapped(list).getItem(0))._id : null;
    }
}
