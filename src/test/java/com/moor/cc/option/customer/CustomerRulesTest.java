/*
 * Robolectric tests that drive the customer screens through their rules: the search form's query,
 * paging and in-place refresh of the customer list, sorting of contact plans, paging and pull-down
 * of contact history, how history rows are tagged, and the refusals for an unknown customer or an
 * empty plan. Data setup and the tap, waitFor, where, rows, adapter, pullUp and idle helpers come
 * from CustomerTestBase. The tests in this file reach the screens through the helpers below, which
 * build intents, host fragments, pick dialog choices and let requests settle. Each test then
 * asserts on what was shown, started or stored.
 */
package com.moor.cc.option.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.moor.cc.R;
import com.moor.cc.common.event.CustomerListRefresh;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.customer.common.event.ContactPlanSort;
import com.moor.cc.option.customer.customer.activity.CustomerNewDetailActivity;
import com.moor.cc.option.customer.customer.adapter.CustomerMyAdapter;
import com.moor.cc.option.customer.customer.adapter.CustomerPlanAdapter;
import com.moor.cc.option.customer.customer.fragment.CustomerNewAllFragment;
import com.moor.cc.option.customer.customer.fragment.CustomerNewPlanFragment;
import com.moor.cc.option.customer.plan.activity.CustomerAddContactPlanActivity;
import com.moor.cc.option.customer.plan.activity.CustomerContactHistoryActivity;
import com.moor.cc.option.customer.plan.model.CustomerContactHistoryModel;
import com.moor.cc.option.customer.search.activity.CustomerSearchActivity;
import com.moor.cc.options.mobileassistant.customer.model.CustomerHistory;
import com.moor.cc.options.mobileassistant.customer.model.CustomerHistoryData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The rules the customer jobs rest on: search query building, paging, history rows, error paths. */
@RunWith(RobolectricTestRunner.class)
public class CustomerRulesTest extends CustomerTestBase {

    /**
     * Builds an explicit intent for the app's package, reading the extras as alternating key and
     * value pairs, so ("menu", "customer_all") puts the extra menu=customer_all. An odd number of
     * extras would throw ArrayIndexOutOfBoundsException on the last key.
     */
    private static Intent intent(Class<?> type, String... extras) {
        Intent i = new Intent();
        i.setClassName("com.moor.cc", type.getName());
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    /**
     * Adds the fragment to the content view of a newly set-up FragmentActivity. commitNow runs the
     * fragment's view creation before returning, and idle() then runs posted work, so the caller
     * can use getView() straight away.
     */
    private static <F extends Fragment> F host(F fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    /** Taps the custom field row of that name and picks the choice from its dialog. */
    private static void choose(Activity search, String field, String choice) {
        // Rows are matched on the text of their field-name view. A row whose dialog lacks the
        // choice is passed over, and the scan goes on to the next row.
        ViewGroup fields = (ViewGroup) search.findViewById(R.id.customer_search_addfiled);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View row = fields.getChildAt(i);
            if (field.equals(((TextView) row.findViewById(R.id.customer_detail_field_name)).getText().toString())) {
                tap(row);
                // The tap has just shown this row's choice dialog, so the latest alert dialog is
                // the one to pick from.
                AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
                ListAdapter items = dialog.getListView().getAdapter();
                for (int k = 0; k < items.getCount(); k++) {
                    if (choice.equals(items.getItem(k).toString())) {
                        shadowOf(dialog).clickOnItem(k);
                        return;
                    }
                }
            }
        }
        // Reached only when no row has that label or no matching row's dialog offers the choice,
        // which fails the test.
        throw new AssertionError("no " + field + "/" + choice);
    }

    /** Gives a request that changes nothing on screen time to be answered. */
    private static void settle() {
        // Idles in a loop for 500 ms of wall-clock time instead of waiting on a condition, because
        // nothing on screen changes to signal that the answer has arrived.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    @Test
    public void searchSendsChoiceKeysAndResetDropsEveryFilter() throws Exception {
        loadCustomerConfig();
        Activity search = Robolectric.buildActivity(CustomerSearchActivity.class,
                intent(CustomerSearchActivity.class, "menu", "customer_all", "dbType", "dbtype_01")).setup().get();
        ViewGroup status = (ViewGroup) search.findViewById(R.id.customer_search_status_tagview);
        // Selects the second status tag so the reset below can be shown to clear it.
        tap(status.getChildAt(1));
        choose(search, "客户等级", "重要");
        // Reset should drop both the status tag and the level picked before it. Only the filters
        // chosen afterwards should reach the query.
        tap(search.findViewById(R.id.customer_search_reset));
        choose(search, "客户等级", "VIP");
        ((EditText) search.findViewById(R.id.customer_search_phone_edt)).setText("139");
        tap(search.findViewById(R.id.customer_search_submit));

        // The submit starts the result screen with the whole query as a JSON string in the
        // highQueryData extra.
        JSONObject query = new JSONObject(shadowOf(search).getNextStartedActivity().getStringExtra("highQueryData"));
        // The level is sent as the key of the "VIP" choice rather than its label, and the earlier
        // choice made before the reset is gone.
        assertEquals("3", query.getString("cf_level"));
        assertEquals("139", query.getString("phone.tel"));
        // No status key at all shows that reset removed the tag rather than leaving it empty.
        assertFalse(query.has("status"));
        assertEquals("customer_all", query.getString("menu"));
        // Paging starts at page 1 with 10 rows. menu and dbType are copied from the launching
        // intent, and owner is sent as an empty string.
        assertEquals(1, query.getInt("page"));
        assertEquals(10, query.getInt("limit"));
        assertEquals("dbtype_01", query.getString("dbType"));
        assertEquals("", query.getString("owner"));
    }

    @Test
    public void searchWithoutCustomerConfigAsksForSearchItems() {
        // No customer config is loaded here, so the form has no custom fields. Submitting it empty
        // must show a toast and start nothing.
        Activity search = Robolectric.buildActivity(CustomerSearchActivity.class,
                intent(CustomerSearchActivity.class, "menu", "customer_my", "dbType", "")).setup().get();
        tap(search.findViewById(R.id.customer_search_submit));
        assertEquals("请填写搜索项", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void refreshingTheTenthCustomerKeepsItsRow() throws Exception {
        CustomerNewAllFragment all = host(new CustomerNewAllFragment());
        PullToRefreshListView list = (PullToRefreshListView) all.getView().findViewById(R.id.customer_all_lv);
        // The first page holds 10 customers. Pulling up loads the second page, bringing the total
        // to 12.
        waitFor("first page", () -> rows(list) == 10);
        pullUp(list);
        waitFor("second page", () -> rows(list) == 12);
        CustomerMyAdapter adapter = adapter(list);
        String id = adapter.getItem(9)._id;
        // The click is at position 10 while the adapter item is 9, because position 0 of the list
        // view holds the pull header, as pullDownEnds relies on.
        list.getRefreshableView().performItemClick(null, 10, 0);
        where("core", "customers", "_id", id).get(0).getAsJsonObject().addProperty("name", "已改名");

        // After the opened customer is renamed in the data, the refresh event must patch that row.
        // The list must not be reloaded from page 1.
        RxBus.getInstance().send(new CustomerListRefresh());
        waitFor("row patched", () -> "已改名".equals(adapter.getItem(9).name));
        // Still 12 rows: a reload to the first page would leave 10.
        assertEquals(12, rows(list));
    }

    @Test
    public void firstPlanSortTurnsTheOrder() {
        CustomerNewPlanFragment plans = host(new CustomerNewPlanFragment());
        PullToRefreshListView list = (PullToRefreshListView) plans.getView().findViewById(R.id.customer_plan_lv);
        waitFor("plans", () -> rows(list) == 2);
        // The first sort event flips the loaded order, so the plan that comes earliest moves to
        // the top.
        RxBus.getInstance().send(new ContactPlanSort());
        waitFor("earliest first", () -> "介绍新版服务套餐".equals(
                ((CustomerPlanAdapter) adapter(list)).getData().get(0).getAction()));
    }

    @Test
    public void laterHistoryPagesAreAppended() throws Exception {
        // Adds 21 incoming calls for the same customer, each on its own day, which is one full
        // page of 20 plus one row for the second page.
        JsonArray history = standIn.data("customers").getAsJsonArray("history");
        for (int i = 0; i < 21; i++) {
            JsonObject call = new JsonObject();
            call.addProperty("_id", "call_" + i);
            call.addProperty("customer", "cust_05");
            call.addProperty("type", "callin");
            call.addProperty("status", "dealing");
            call.addProperty("createTime", String.format("2024-02-%02d 10:00:00", i + 1));
            call.addProperty("agent", AGENT);
            history.add(call);
        }
        Activity h = Robolectric.buildActivity(CustomerContactHistoryActivity.class,
                intent(CustomerContactHistoryActivity.class, "customerId", "cust_05", "customerName", "吴刚")).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) h.findViewById(R.id.customer_history_rv);
        waitFor("first page", () -> rows(list) == 20);
        pullUp(list);
        waitFor("second page appended", () -> rows(list) == 21);
    }

    @Test
    public void emptyHistoryEndsThePullDown() {
        // Uses the history as loaded, with nothing added, so the pull-down has no rows to bring in
        // and must still finish.
        pullDownEnds();
    }

    @Test
    public void aHistoryRowThatCannotBeReadStillEndsThePullDown() {
        // The entry has no type or status, so it cannot be turned into a history row. The
        // pull-down must end anyway.
        JsonObject untyped = new JsonObject();
        untyped.addProperty("_id", "call_untyped");
        untyped.addProperty("customer", "cust_05");
        untyped.addProperty("createTime", "2024-02-01 10:00:00");
        standIn.data("customers").getAsJsonArray("history").add(untyped);
        pullDownEnds();
    }

    private void pullDownEnds() {
        Activity h = Robolectric.buildActivity(CustomerContactHistoryActivity.class,
                intent(CustomerContactHistoryActivity.class, "customerId", "cust_05", "customerName", "吴刚")).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) h.findViewById(R.id.customer_history_rv);
        // Lets the first history request be answered before the list is dragged.
        settle();
        ListView lv = list.getRefreshableView();
        // Position 0 of the wrapped adapter is the pull header, and its first child is the view
        // shown while refreshing.
        View refreshing = ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Sends a down at y=20, moves to 160 and then 300, and lifts at 300, all at x=50. This
        // 280-pixel drag pulls the header far enough to start a refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 160}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        // The refresh view must show right after the drag, or the later GONE check would pass
        // without any refresh having run.
        assertEquals(View.VISIBLE, refreshing.getVisibility());
        waitFor("pull-down ended", () -> refreshing.getVisibility() == View.GONE);
    }

    @Test
    public void historyRowsDoNotInheritTheTagOfTheRowBefore() {
        // The first row is a missed incoming call. The second has a status the tagging does not
        // know, and it must get a null tag and green colour rather than keeping the red tag of the
        // row before.
        CustomerHistoryData missed = new CustomerHistoryData();
        missed.type = "callin";
        missed.status = "notDeal";
        missed.createTime = "2024-04-05 16:40:00";
        CustomerHistoryData unknown = new CustomerHistoryData();
        unknown.type = "callout";
        unknown.status = "other";
        unknown.createTime = "2024-04-06 16:40:00";
        List<CustomerHistory> rows = new CustomerContactHistoryModel().processCustomerHistoryData(Arrays.asList(missed, unknown));
        assertEquals("振铃未接听", rows.get(0).status);
        assertEquals(R.color.font_red_tag, rows.get(0).statusTextColor);
        assertEquals(null, rows.get(1).status);
        assertEquals(R.color.font_green_tag, rows.get(1).statusTextColor);
    }

    @Test
    public void unknownCustomerStaysMaskedAndEmptyPlanIsRefused() {
        loadCustomerConfig();
        // cust_none has no record, so after the request settles the mask must still cover the
        // detail. The add-plan icon must stay disabled.
        Activity d = Robolectric.buildActivity(CustomerNewDetailActivity.class,
                intent(CustomerNewDetailActivity.class, "customerId", "cust_none")).setup().get();
        settle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.customer_new_detail_mask).getVisibility());
        assertFalse(d.findViewById(R.id.customer_new_plan_iv).isEnabled());

        // A plan with a time but no content is saved from the toolbar. It must be refused with a
        // toast and write no note for the customer.
        Activity add = Robolectric.buildActivity(CustomerAddContactPlanActivity.class,
                intent(CustomerAddContactPlanActivity.class, "customerId", "cust_02", "customerName", "钱敏")).setup().get();
        ((TextView) add.findViewById(R.id.customer_detail_tv_time)).setText("2030-01-02 10:00");
        tap(add.findViewById(R.id.toolbar_right_text));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(where("customers", "notes", "customerId", "cust_02").size() == 0);
    }
}
