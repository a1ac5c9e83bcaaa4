/*
 * Drives the call-record screens against StandIn data: the call tab's three pager lists, the
 * search form with its agent and queue pickers, the search results screen, and the call detail
 * with its recording player, remark editor and customer locating. Each test starts a session
 * through CallsSession and logs in as 8001@demo. The screens load from the server asynchronously,
 * so each check first waits through CallsSession.waitFor. Small helpers unwrap the list adapter,
 * read rows and fake pull drags, so assertions see exactly what the screens loaded.
 */
package com.moor.cc.option.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.moor.cc.R;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.call.activity.CallItemDetailActivity;
import com.moor.cc.option.call.activity.CallItemDetailRemarkActivity;
import com.moor.cc.option.call.activity.CallSearchActivty;
import com.moor.cc.option.call.activity.CallSearchResultActivity;
import com.moor.cc.option.call.adapter.MyCallAdapter;
import com.moor.cc.option.chat.activity.QueueSearchActivity;
import com.moor.cc.option.customer.customer.activity.CustomerAgentSelectActivity;
import com.moor.cc.options.ma.fragment.CallFragment;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.MACallLogData;
import com.moor.cc.options.mobileassistant.model.Option;
import com.moor.cc.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;

/** The call tab's lists, the call search and the call detail, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordsTest {

    private StandIn standIn;
    private User user;

    @Before
    public void start() throws Exception {
        standIn = CallsSession.start();
        // The logged-in user's _id is what the agent filter and the detail queries below use.
        user = CallsSession.login(standIn, "8001@demo", "123456");
    }

    @After
    public void stop() {
        // Lets the views' click debouncing re-enable clicks for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        standIn.stop();
    }

    @Test
    public void callTabListsMyAndAllCallsPagesThemAndOpensTheDetail() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallFragment tab = new CallFragment();
        // commitNow attaches the fragment synchronously, so its ViewPager can be looked up on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ViewPager pager = host.findViewById(R.id.call_vp);

        // Page 0 lists the logged-in agent's own calls.
        PullToRefreshListView mine = list(pager, 0);
        // The first load is a page of 10 rows, and the newest, cdr_06, is first.
        CallsSession.waitFor(() -> rows(mine) == 10);
        assertEquals("cdr_06", row(mine, 0)._id);
        // Pulling up from the end loads the next page. Only 3 more rows arrive, giving 13.
        pull(mine, true);
        CallsSession.waitFor(() -> rows(mine) == 13);
        // A short page ends the list: the footer shows and only pull-down is left.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, mine.getMode());
        assertEquals(1, mine.getRefreshableView().getFooterViewsCount());

        // Position 1 is used because the pull indicator is the header row at 0, so this opens the
        // first record, cdr_06.
        mine.getRefreshableView().performItemClick(null, 1, 1);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CallItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("cdr_06", ((MACallLogData) detail.getSerializableExtra("calllogdata"))._id);

        // Page 1 lists all calls: two full pages of 10 and a last page of 2, 22 in all.
        pager.setCurrentItem(1);
        PullToRefreshListView all = list(pager, 1);
        CallsSession.waitFor(() -> rows(all) == 10);
        pull(all, true);
        CallsSession.waitFor(() -> rows(all) == 20);
        pull(all, true);
        CallsSession.waitFor(() -> rows(all) == 22);

        host.findViewById(R.id.call_search_iv).performClick();
        // The search button opens the form and passes calltype 1.
        assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("calltype", -1));
    }

    @Test
    public void missedCallsTabPagesTheAgentsUnansweredCallsAndItsFooterOpensNothing() throws Exception {
        // Eight more unanswered calls make the list longer than one page.
        JsonArray cdrs = standIn.data("calls").getAsJsonArray("cdrs");
        // The record at index 2 serves as the template for an unanswered call. Each copy gets a
        // new id and time.
        JsonObject missed = cdrs.get(2).getAsJsonObject();
        for (int i = 0; i < 8; i++) {
            JsonObject copy = missed.deepCopy();
            copy.addProperty("_id", "cdr_missed_" + i);
            // i % 4 + 1 spreads the copies over days 1 to 4 and i sets the minute, so each copy
            // has a distinct time. For example, i = 5 gives day 2 at 08:05.
            copy.addProperty("OFFERING_TIME", "2024-05-0" + (i % 4 + 1) + " 08:0" + i + ":00");
            cdrs.add(copy);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CallFragment()).commitNow();
        ViewPager pager = host.findViewById(R.id.call_vp);
        pager.setCurrentItem(2);
        PullToRefreshListView missedList = list(pager, 2);
        // The missed tab's first page holds 10 rows, each with the unanswered status.
        CallsSession.waitFor(() -> rows(missedList) == 10);
        for (int i = 0; i < 10; i++) {
            assertEquals("振铃未接听", row(missedList, i).status);
        }
        pull(missedList, true);
        // With the 8 copies the second page adds 2 rows, 12 in all.
        CallsSession.waitFor(() -> rows(missedList) == 12);

        ListView listView = missedList.getRefreshableView();
        // The last adapter position is the footer shown once the list has ended. Clicking it must
        // start no activity.
        listView.performItemClick(null, listView.getAdapter().getCount() - 1, 0);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void searchFormSendsItsFiltersAndResultsKeepThemOnRefresh() throws Exception {
        Intent formIntent = new Intent(RuntimeEnvironment.getApplication(), CallSearchActivty.class).putExtra("calltype", 1);
        CallSearchActivty form = Robolectric.buildActivity(CallSearchActivty.class, formIntent).setup().get();
        // Submitting with nothing chosen only shows a toast and opens nothing.
        form.findViewById(R.id.call_search_submit).performClick();
        assertEquals("请选择搜索项", ShadowToast.getTextOfLatestToast());

        tag(form, R.id.call_search_type_tagview, 0).performClick();   // 普通来电, then deselected
        tag(form, R.id.call_search_type_tagview, 0).performClick();
        tag(form, R.id.call_search_status_tagview, 2).performClick(); // 振铃未接听
        // Pending main-looper work from the tag clicks runs before the form is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.call_search_submit).performClick();
        Intent resultIntent = shadowOf(form).getNextStartedActivity();
        HashMap<String, String> query = (HashMap<String, String>) resultIntent.getSerializableExtra("highQueryData");
        // The call type toggled off leaves no entry, so only STATUS remains, sent as notDeal.
        assertEquals(1, query.size());
        assertEquals("notDeal", query.get("STATUS"));
        assertEquals(1, resultIntent.getIntExtra("type", -1));

        // The results screen is built from the form's own intent, which carries highQueryData and
        // type.
        CallSearchResultActivity results = Robolectric.buildActivity(CallSearchResultActivity.class, resultIntent).setup().get();
        PullToRefreshListView list = results.findViewById(R.id.call_search_result_lv);
        CallsSession.waitFor(() -> rows(list) == 6);
        // A refresh keeps the form's status and the account scope: still the account's 6 unanswered calls.
        MyCallAdapter firstLoad = adapter(list);
        pull(list, false);
        // A new adapter object shows the refresh has finished, even though the row count stays at
        // 6.
        CallsSession.waitFor(() -> adapter(list) != firstLoad);
        assertEquals(6, rows(list));
    }

    @Test
    public void searchFormPicksAgentAndQueueAndCombinesFiltersUntilReset() throws Exception {
        // Twelve queues: the form shows nine and opens the queue picker for the rest.
        JsonArray queues = standIn.data("core").getAsJsonArray("queues");
        // Eight copies of the first queue, with new ids and extensions 9500 to 9507, raise the
        // total to the twelve the comment counts.
        for (int i = 0; i < 8; i++) {
            JsonObject queue = queues.get(0).getAsJsonObject().deepCopy();
            queue.addProperty("_id", "queue_extra_" + i);
            queue.addProperty("Exten", "950" + i);
            queue.addProperty("DisplayName", "队列" + i);
            queues.add(queue);
        }
        // The queue and agent caches are loaded first, so the form and the agent picker have them
        // when they are built.
        ObservableUtils.getQueueCacheObservable(user._id).toBlocking().first();
        ObservableUtils.getAgentCacheObservable(user._id).toBlocking().first();
        Intent formIntent = new Intent(RuntimeEnvironment.getApplication(), CallSearchActivty.class).putExtra("calltype", 1);
        CallSearchActivty form = Robolectric.buildActivity(CallSearchActivty.class, formIntent).setup().get();

        form.findViewById(R.id.call_search_agent).performClick();
        Intent agentRequest = shadowOf(form).getNextStartedActivity();
        CustomerAgentSelectActivity agents = Robolectric.buildActivity(CustomerAgentSelectActivity.class, agentRequest).setup().get();
        RecyclerView agentList = agents.findViewById(R.id.group_add_admin_rv_members);
        // The picker's list fills asynchronously. Once row 2 exists, it is clicked to pick that
        // agent.
        CallsSession.waitFor(() -> agentList.findViewHolderForAdapterPosition(2) != null);
        agentList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.section_re).performClick();
        agents.findViewById(R.id.toolbar_right_text).performClick();
        // The picker's result intent is handed back to the form as an activity result, naming the
        // chosen agent.
        shadowOf(form).receiveResult(agentRequest, Activity.RESULT_OK, shadowOf(agents).getResultIntent());
        assertEquals("李娜", text(form, R.id.call_search_agent));

        // With more queues than the form shows, the queue_more control is visible.
        assertEquals(View.VISIBLE, form.findViewById(R.id.queue_more).getVisibility());
        form.findViewById(R.id.queue_more).performClick();
        Intent queueRequest = shadowOf(form).getNextStartedActivity();
        // The queue picker is told it was opened from the call search.
        assertEquals("call", queueRequest.getStringExtra("source"));
        Activity queuePicker = Robolectric.buildActivity(QueueSearchActivity.class, queueRequest).setup().get();
        ListView queueList = queuePicker.findViewById(R.id.queue_search_lv);
        // The row whose Option key is 9001 is picked, wherever it falls in the list.
        for (int i = 0; i < queueList.getAdapter().getCount(); i++) {
            if ("9001".equals(((Option) queueList.getAdapter().getItem(i)).key)) {
                queueList.performItemClick(null, i, i);
            }
        }
        queuePicker.findViewById(R.id.toolbar_right_text).performClick();
        shadowOf(form).receiveResult(queueRequest, Activity.RESULT_OK, shadowOf(queuePicker).getResultIntent());

        ((TextView) form.findViewById(R.id.call_search_timelength_start)).setText("100");
        tag(form, R.id.call_search_custmer_tagview, 0).performClick(); // 已定位
        form.findViewById(R.id.call_search_submit).performClick();
        Intent resultIntent = shadowOf(form).getNextStartedActivity();
        HashMap<String, String> query = (HashMap<String, String>) resultIntent.getSerializableExtra("highQueryData");
        assertEquals("agent_02", query.get("DISPOSAL_AGENT"));
        // The picked queue is sent under the ERROR_MEMO key.
        assertEquals("9001", query.get("ERROR_MEMO"));
        assertEquals("true", query.get("CUSTOMER_NAME"));
        CallSearchResultActivity results = Robolectric.buildActivity(CallSearchResultActivity.class, resultIntent).setup().get();
        PullToRefreshListView list = results.findViewById(R.id.call_search_result_lv);
        // cdr_14 is the only call that meets every filter together.
        CallsSession.waitFor(() -> rows(list) == 1);
        assertEquals("cdr_14", row(list, 0)._id);

        // Reset drops every pick, the queue from the picker too.
        CallSearchActivty again = Robolectric.buildActivity(CallSearchActivty.class, formIntent).setup().get();
        again.findViewById(R.id.queue_more).performClick();
        Intent request = shadowOf(again).getNextStartedActivity();
        // The first picker's result is reused to choose the same queue on the new form.
        shadowOf(again).receiveResult(request, Activity.RESULT_OK, shadowOf(queuePicker).getResultIntent());
        tag(again, R.id.call_search_status_tagview, 1).performClick();
        again.findViewById(R.id.call_search_reset).performClick();
        // Reset must clear the picked queue as well, so the next submit finds nothing chosen.
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.call_search_submit).performClick();
        assertEquals("请选择搜索项", ShadowToast.getTextOfLatestToast());
        // No results screen is started.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void detailShowsTheRecordAndLocatesAnUnmatchedCallsCustomer() throws Exception {
        // cdr_01 has a located customer, whose name appears once the detail's request returns.
        CallItemDetailActivity located = detail("cdr_01");
        CallsSession.waitFor(() -> "赵强".equals(text(located, R.id.call_item_detail_customer_name)));
        assertEquals("已接听", text(located, R.id.call_item_detail_tv_status));
        assertEquals(View.VISIBLE, located.findViewById(R.id.call_item_detail_cl_plan_create).getVisibility());
        assertEquals(View.VISIBLE, located.findViewById(R.id.call_item_detail_play_cl).getVisibility());
        MACallLogData record = (MACallLogData) located.getIntent().getSerializableExtra("calllogdata");
        // Registers the recording URL, the file server and file name joined by a slash, as 60 s of
        // media so that ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.FILE_SERVER + "/" + record.RECORD_FILE_NAME),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        located.findViewById(R.id.call_item_detail_play_re).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first click starts playback once the looper runs, and the second click stops it.
        assertTrue(located.mediaPlayer.isPlaying());
        located.findViewById(R.id.call_item_detail_play_re).performClick();
        assertTrue(!located.mediaPlayer.isPlaying());

        located.findViewById(R.id.call_item_detail_cl_remark).performClick();
        Activity remark = Robolectric.buildActivity(CallItemDetailRemarkActivity.class,
                shadowOf(located).getNextStartedActivity()).setup().get();
        ((TextView) remark.findViewById(R.id.call_item_detail_edit_remark)).setText(" 回访 ");
        remark.findViewById(R.id.toolbar_right_text).performClick();
        assertEquals("备注是回访", ShadowToast.getTextOfLatestToast());

        CallItemDetailActivity unknown = detail("cdr_03");
        // cdr_03 has no matching customer, so the detail says so and offers to add one.
        CallsSession.waitFor(() -> "未知客户".equals(text(unknown, R.id.call_item_detail_customer_name)));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.call_item_detail_cl_customer_add).getVisibility());

        CallItemDetailActivity matched = detail("cdr_07");
        // cdr_07 matches several customers, and the choice screen lets one of them be picked.
        CallsSession.waitFor(() -> "多个匹配客户".equals(text(matched, R.id.call_item_detail_customer_name)));
        matched.findViewById(R.id.call_item_detail_cl_customer_select).performClick();
        Intent chooseIntent = shadowOf(matched).getNextStartedActivity();
        Activity choose = Robolectric.buildActivity(
                com.moor.cc.options.mobileassistant.cdr.activity.MACallLocationCustomerActivity.class, chooseIntent).setup().get();
        ((ListView) choose.findViewById(R.id.call_location_lv)).performItemClick(null, 0, 0);
        CallsSession.waitFor(choose::isFinishing);
        // The open detail shows the located customer at once; reopened, it reads it from the service.
        assertEquals("赵强", text(matched, R.id.call_item_detail_customer_name));
        CallItemDetailActivity relocated = detail("cdr_07");
        CallsSession.waitFor(() -> "赵强".equals(text(relocated, R.id.call_item_detail_customer_name)));
    }

    /** Opens the detail with the agent's call record as the "my calls" list sends it. */
    private CallItemDetailActivity detail(String id) throws Exception {
        for (String page : new String[]{"1", "2"}) {
            HashMap<String, String> query = new HashMap<>();
            query.put("DISPOSAL_AGENT", user._id);
            query.put("page", page);
            final String[] answer = new String[1];
            HttpManager.getInstance().queryCdr(user._id, query, new ResponseListener() {
                @Override
                public void onSuccess(String responseStr) {
                    answer[0] = responseStr;
                }

                @Override
                public void onFailed() {
                }
            });
            CallsSession.waitFor(() -> answer[0] != null);
            for (MACallLogData call : MobileAssitantParser.getCdrs(answer[0])) {
                if (id.equals(call._id)) {
                    Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallItemDetailActivity.class)
                            .putExtra("calllogdata", call);
                    return Robolectric.buildActivity(CallItemDetailActivity.class, intent).setup().get();
                }
            }
        }
        // The id was found on neither page.
        throw new AssertionError(id);
    }

    /**
     * Takes the page's fragment from the pager adapter and waits for its view. It returns that
     * view if it is the list, otherwise the pull list inside it, which has its own id on the
     * missed-calls page 2.
     */
    private static PullToRefreshListView list(ViewPager pager, int page) throws Exception {
        android.support.v4.app.Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        CallsSession.waitFor(() -> fragment.getView() != null);
        View view = fragment.getView();
        return (PullToRefreshListView) (view instanceof PullToRefreshListView ? view
                : view.findViewById(page == 2 ? R.id.call_miss_plv : R.id.call_list_plv));
    }

    /**
     * Unwraps the HeaderViewListAdapter that the ListView uses once it has header or footer rows,
     * so that rows and row work on MyCallAdapter itself.
     */
    private static MyCallAdapter adapter(PullToRefreshListView list) {
        android.widget.ListAdapter a = list.getRefreshableView().getAdapter();
        return (MyCallAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static int rows(PullToRefreshListView list) {
        MyCallAdapter a = adapter(list);
        // Returns -1 before any adapter is set, so a wait on a count cannot pass early.
        return a == null ? -1 : a.getCount();
    }

    private static MACallLogData row(PullToRefreshListView list, int i) {
        return (MACallLogData) adapter(list).getItem(i);
    }

    private static View tag(Activity form, int tagView, int index) {
        return ((android.view.ViewGroup) form.findViewById(tagView)).getChildAt(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags the list down from its start (where it is), or up from its end, far enough to refresh. */
    private static void pull(PullToRefreshListView list, boolean up) {
        ListView lv = list.getRefreshableView();
        if (up) {
            // Selecting the last row scrolls the list to its end, where an upward drag pulls for
            // more.
            lv.setSelection(lv.getCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // An up pull drags from y 300 to 20 and a down pull from 20 to 300, each through a
        // midpoint move.
        float from = up ? 300 : 20;
        float to = up ? 20 : 300;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, to, 0));
    }
}
