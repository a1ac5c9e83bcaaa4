/*
 * Drives the customer screens under Robolectric the way the app links them, and checks both what
 * the views show and what ends up stored. Each test builds an explicit intent or takes the one the
 * previous screen started, starts that screen, types and taps, then polls with waitFor until a
 * background load or save shows up. The static helpers find views, child fragments and dialog
 * items and throw AssertionError when a target is absent, so a missing view fails with a clear
 * message rather than a null. Screens are started from captured intents, so extras reach each
 * screen only as the app itself passes them on.
 */
package com.moor.cc.option.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.moor.cc.R;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.option.customer.common.event.AllCustomerSort;
import com.moor.cc.option.customer.customer.activity.CustomerAgentSelectActivity;
import com.moor.cc.option.customer.customer.activity.CustomerNewAddActivity;
import com.moor.cc.option.customer.customer.activity.CustomerNewDetailActivity;
import com.moor.cc.option.customer.customer.activity.CustomerNewEditActivity;
import com.moor.cc.option.customer.customer.adapter.CustomerMyAdapter;
import com.moor.cc.option.customer.customer.adapter.CustomerPlanAdapter;
import com.moor.cc.option.customer.customer.fragment.CustomerNewAllFragment;
import com.moor.cc.option.customer.customer.fragment.CustomerNewFragment;
import com.moor.cc.option.customer.customer.fragment.CustomerNewMyFragment;
import com.moor.cc.option.customer.customer.fragment.CustomerNewPlanFragment;
import com.moor.cc.option.customer.plan.activity.CustomerActionLogActivity;
import com.moor.cc.option.customer.plan.activity.CustomerAddContactPlanActivity;
import com.moor.cc.option.customer.plan.activity.CustomerContactHistoryActivity;
import com.moor.cc.option.customer.plan.activity.CustomerContactPlanDetailActivity;
import com.moor.cc.option.customer.plan.activity.CustomerContactPlanDetailEditActivity;
import com.moor.cc.option.customer.plan.activity.CustomerContactPlanHistoryActivity;
import com.moor.cc.option.customer.plan.adapter.CustomerHistoryAdapter;
import com.moor.cc.option.customer.search.activity.CustomerSearchActivity;
import com.moor.cc.option.customer.search.activity.CustomerSearchResultActivity;
import com.moor.cc.option.customer.workorder.activity.CustomerAddWorkOrderActivity;
import com.moor.cc.option.customer.workorder.activity.CustomerWorkOrderHistoryActivity;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;


/** One test per customer job, through the screens as the app joins them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest extends CustomerTestBase {

    /**
     * Builds an explicit intent for the app package from name/value pairs: ("type", "customer")
     * gives one string extra type=customer. An odd count of extras fails at extras[k + 1] with an
     * index error.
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
     * Robolectric's getNextStartedActivity removes the intent it returns from the queue, so two
     * calls never see the same start. It returns null when nothing was started, which the footer
     * check relies on.
     */
    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * EditText extends TextView, so this also reads edit fields, as the edit-screen wait does.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first child fragment of the given type that the tab's child manager holds; a
     * later one of the same type is never reached.
     */
    private static <F extends Fragment> F child(CustomerNewFragment tab, Class<F> type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Only valid once the fragment's view exists, since getView() is dereferenced directly.
     */
    private static PullToRefreshListView list(Fragment f, int id) {
        return (PullToRefreshListView) f.getView().findViewById(id);
    }

    @Test
    public void customerTabShowsMyAllAndPlannedCustomers() throws Exception {
        // The tab is hosted by a plain FragmentActivity, so only the fragment's own code loads the
        // three lists.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CustomerNewFragment tab = new CustomerNewFragment();
        // commitNow runs the transaction before it returns, so the tab's view and child fragments
        // can be looked up on the very next lines.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        PullToRefreshListView my = list(child(tab, CustomerNewMyFragment.class), R.id.customer_my_lv);
        PullToRefreshListView all = list(child(tab, CustomerNewAllFragment.class), R.id.customer_all_lv);
        PullToRefreshListView plans = list(child(tab, CustomerNewPlanFragment.class), R.id.customer_plan_lv);
        waitFor("my customers", () -> rows(my) == 4);
        assertEquals("沈飞", ((CustomerMyAdapter) adapter(my)).getItem(0).name);
        waitFor("all customers", () -> rows(all) == 10);
        // Ten rows and then twelve mean the second page held two, so the list has reached its end
        // and pull-up is switched off (PULL_FROM_START).
        pullUp(all);
        waitFor("second page", () -> rows(all) == 12);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, all.getMode());
        // The sort event reloads the first page; with ten rows it is full again, and the list's
        // mode goes back to BOTH.
        RxBus.getInstance().send(new AllCustomerSort());
        waitFor("pull-up on again with a full first page", () -> all.getMode() == PullToRefreshBase.Mode.BOTH);
        waitFor("planned customers", () -> rows(plans) == 2);
        assertEquals("确认合同签署时间", ((CustomerPlanAdapter) adapter(plans)).getData().get(0).getAction());
        // The short list shows its end footer; tapping it opens nothing.
        ListView planRows = plans.getRefreshableView();
        // The last position of the short plan list is its end footer, so clicking it must start no
        // activity, as the null from next shows.
        planRows.performItemClick(null, planRows.getCount() - 1, 0);
        assertNull(next(host));

        // Tapping the sort icon flips the order, so a different customer becomes the first row of
        // the my-customers list.
        tap(tab.getView().findViewById(R.id.customer_sort_iv));
        waitFor("ascending order", () -> "赵强".equals(((CustomerMyAdapter) adapter(my)).getItem(0).name));
    }

    @Test
    public void addIconCreatesACustomerOwnedByTheAgent() {
        // The type extra picks the customer form; the save is checked in the stored records, not
        // only by the screen closing.
        Activity add = start(CustomerNewAddActivity.class, intent(CustomerNewAddActivity.class, "type", "customer"));
        ((EditText) add.findViewById(R.id.customer_edit_name_et)).setText("新客户");
        ((EditText) add.findViewById(R.id.customer_edit_phone_et)).setText("13911112222");
        tap(add.findViewById(R.id.toolbar_right_text));
        waitFor("saved", add::isFinishing);
        // The new record's owner must be the logged-in agent held in AGENT, not a value typed on
        // the form.
        assertEquals(AGENT, where("core", "customers", "name", "新客户").get(0).getAsJsonObject().get("owner").getAsString());
    }

    @Test
    public void searchOpensTwoTabResults() {
        // The customer config is loaded first here, as it is before every detail screen.
        loadCustomerConfig();
        Activity search = start(CustomerSearchActivity.class,
                intent(CustomerSearchActivity.class, "menu", "customer_all", "dbType", "dbtype_01"));
        ((EditText) search.findViewById(R.id.customer_search_name_edt)).setText("赵");
        tap(search.findViewById(R.id.customer_search_submit));
        // Search hands its query to the results screen and closes itself; the next assertions
        // check both.
        Intent results = next(search);
        assertEquals(CustomerSearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(search.isFinishing());

        // Starting the results page from the captured intent carries over the typed name and the
        // menu and dbType extras unchanged.
        FragmentActivity page = start(CustomerSearchResultActivity.class, results);
        PullToRefreshListView my = (PullToRefreshListView) page.findViewById(R.id.customer_my_lv);
        waitFor("my results", () -> rows(my) == 1);
        assertEquals("赵强", ((CustomerMyAdapter) adapter(my)).getItem(0).name);
    }

    @Test
    public void agentPickerReturnsThePickedAgent() {
        CustomerAgentSelectActivity picker = start(CustomerAgentSelectActivity.class, intent(CustomerAgentSelectActivity.class));
        ViewGroup rows = (ViewGroup) picker.findViewById(R.id.group_add_admin_rv_members);
        // Waiting for more than one child guarantees that getChildAt(1) below exists.
        waitFor("agents", () -> rows.getChildCount() > 1);
        // The section view of the second row is tapped to pick it, then the toolbar button
        // confirms; the picked agent comes back as a serializable extra under the key agent.
        tap(rows.getChildAt(1).findViewById(R.id.section_re));
        tap(picker.findViewById(R.id.toolbar_right_text));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        MAAgent agent = (MAAgent) shadowOf(picker).getResultIntent().getSerializableExtra("agent");
        assertFalse(agent._id.isEmpty());

        // An agent without an extension is passed over by the search, not a stop to it.
        MobileAssitantCache.getInstance().getAgentById("agent_03").exten = null;
        ((EditText) picker.findViewById(R.id.erp_detail_changeclient_edit)).setText("李");
        waitFor("one match", () -> rows.getChildCount() == 1);
    }

    /**
     * Shared by the detail tests: loads the config, opens the detail for one customer id, and
     * returns only once the loading mask is GONE, which is the sign that the customer was drawn.
     */
    private CustomerNewDetailActivity detail(String customerId) {
        loadCustomerConfig();
        CustomerNewDetailActivity d = start(CustomerNewDetailActivity.class,
                intent(CustomerNewDetailActivity.class, "customerId", customerId));
        waitFor("customer drawn", () -> d.findViewById(R.id.customer_new_detail_mask).getVisibility() == View.GONE);
        return d;
    }

    /**
     * Looks for the label among the stable field rows first, then the custom ones, and returns the
     * value of the first match. Every child must have both the name and the value view, or the
     * cast and lookup fail.
     */
    private static String row(Activity a, String label) {
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.customer_detail_ll_stable_field);
        ViewGroup custom = (ViewGroup) a.findViewById(R.id.customer_detail_ll_custom_field);
        for (ViewGroup group : new ViewGroup[]{rows, custom}) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View r = group.getChildAt(i);
                if (label.equals(((TextView) r.findViewById(R.id.customer_field_single_name)).getText().toString())) {
                    return ((TextView) r.findViewById(R.id.customer_field_single_value)).getText().toString();
                }
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void detailDrawsTheConfiguredFields() {
        CustomerNewDetailActivity d = detail("cust_01");
        assertEquals("赵强", text(d, R.id.customer_name_tv));
        assertEquals("张伟", row(d, "客户归属"));
        assertEquals("意向客户", row(d, "客户状态"));
        assertEquals("网站", row(d, "数据来源"));
        assertEquals("北京市/北京市/朝阳区", row(d, "省、市、县"));
        assertEquals("重要", row(d, "客户等级"));
        assertEquals("查看联系计划", text(d, R.id.customer_new_plan_tv));

        // The toolbar's right button on the detail screen opens the edit screen; its intent is
        // taken from the queue and started by hand.
        tap(d.findViewById(R.id.toolbar_right_text));
        Intent edit = next(d);
        assertEquals(CustomerNewEditActivity.class.getName(), edit.getComponent().getClassName());
        Activity e = start(CustomerNewEditActivity.class, edit);
        // The edit screen fills its fields after it starts, so the test types the new name only
        // once the stored one is showing.
        waitFor("customer loaded", () -> "赵强".equals(text(e, R.id.customer_edit_name_et)));
        ((EditText) e.findViewById(R.id.customer_edit_name_et)).setText("赵强强");
        tap(e.findViewById(R.id.toolbar_right_text));
        waitFor("saved", e::isFinishing);
        assertEquals(1, where("core", "customers", "name", "赵强强").size());
        // The detail screen must redraw with the new name while staying open, not finish and
        // reopen.
        waitFor("detail reloaded in place", () -> "赵强强".equals(text(d, R.id.customer_name_tv)));
        assertFalse(d.isFinishing());
    }

    @Test
    public void contactHistoryListsCallsChatsPlansAndOrders() {
        CustomerNewDetailActivity d = detail("cust_01");
        tap(d.findViewById(R.id.customer_detail_history));
        Activity h = start(CustomerContactHistoryActivity.class, next(d));
        PullToRefreshListView list = (PullToRefreshListView) h.findViewById(R.id.customer_history_rv);
        // Eight entries are expected, one per call, chat, plan or order record of this customer.
        waitFor("history", () -> rows(list) == 8);
        CustomerHistoryAdapter rows = adapter(list);
        assertEquals("制定联系计划", rows.getItem(0).action);
        assertEquals("进行中", rows.getItem(0).status);
        for (int i = 0; i < rows.getCount(); i++) {
            if ("note".equals(rows.getItem(i).type)) {
                // The click goes to list position i + 1, one past the adapter index; the plan
                // row's tap starts the plan detail for a result.
                list.getRefreshableView().performItemClick(null, i + 1, 0);
                Intent plan = shadowOf(h).getNextStartedActivityForResult().intent;
                assertEquals(CustomerContactPlanDetailActivity.class.getName(), plan.getComponent().getClassName());
                return;
            }
        }
        throw new AssertionError("no plan in the history");
    }

    @Test
    public void openPlanIsMarkedDoneFromTheDetail() {
        CustomerNewDetailActivity d = detail("cust_01");
        tap(d.findViewById(R.id.customer_new_plan_iv));
        Intent plan = shadowOf(d).getNextStartedActivityForResult().intent;
        Activity p = start(CustomerContactPlanDetailActivity.class, plan);
        assertEquals("介绍新版服务套餐", text(p, R.id.customer_detail_tv_contact_content));
        tap(p.findViewById(R.id.customer_detail_confirm_btn));
        // Confirming the plan closes it with RESULT_OK once the save completes, and the stored
        // note's status becomes "1".
        waitFor("plan done", () -> shadowOf(p).getResultCode() == Activity.RESULT_OK);
        assertEquals("1", where("customers", "notes", "_id", "note_02").get(0).getAsJsonObject().get("status").getAsString());
        // receiveResult hands the plan screen's result back to the detail, which then offers a new
        // plan, since the open one is done.
        shadowOf(d).receiveResult(plan, Activity.RESULT_OK, null);
        assertEquals("新建联系计划", text(d, R.id.customer_new_plan_tv));
    }

    @Test
    public void planIsEditedAndItsHistoryShown() {
        // The edit screen gets everything by extras, as the plan detail would pass it; the saved
        // text returns in the action extra.
        Activity edit = start(CustomerContactPlanDetailEditActivity.class, intent(CustomerContactPlanDetailEditActivity.class,
                "customerId", "cust_01", "customerName", "赵强", "actionId", "note_02", "action", "介绍新版服务套餐",
                "notify_time", "2024-06-18 15:30"));
        ((EditText) edit.findViewById(R.id.customer_detail_et_contact_content)).setText("改为电话沟通");
        tap(edit.findViewById(R.id.toolbar_right_text));
        waitFor("saved", edit::isFinishing);
        assertEquals("改为电话沟通", shadowOf(edit).getResultIntent().getStringExtra("action"));

        Activity history = start(CustomerContactPlanHistoryActivity.class, intent(CustomerContactPlanHistoryActivity.class,
                "customerId", "cust_01", "customerName", "赵强"));
        PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.contact_plan_history_lv);
        // Position 1 is the first plan row, by the same one-position offset as in the contact
        // history.
        waitFor("plan history", () -> rows(list) == 2);
        list.getRefreshableView().performItemClick(null, 1, 0);
        // The history passes the chosen plan's text and a finish status code on to the screen it
        // opens.
        Intent plan = next(history);
        assertEquals("回访确认维修效果", plan.getStringExtra("action"));
        assertEquals("finish", plan.getStringExtra("key_customer_status_code"));
    }

    @Test
    public void planIsAddedFromTheDetail() {
        // This customer has no open plan, so the plan icon opens the add screen, named by the
        // customerName extra.
        CustomerNewDetailActivity d = detail("cust_02");
        tap(d.findViewById(R.id.customer_new_plan_iv));
        Intent add = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals("钱敏", add.getStringExtra("customerName"));
        Activity a = start(CustomerAddContactPlanActivity.class, add);
        ((TextView) a.findViewById(R.id.customer_detail_tv_time)).setText("2030-01-02 10:00");
        ((EditText) a.findViewById(R.id.customer_detail_content_et)).setText("寄送资料");
        tap(a.findViewById(R.id.toolbar_right_text));
        // A RESULT_OK is the sign the plan was saved; the stored note for the customer then holds
        // the typed remark.
        waitFor("plan added", () -> shadowOf(a).getResultCode() == Activity.RESULT_OK);
        assertEquals("寄送资料", where("customers", "notes", "customerId", "cust_02").get(0).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void actionLogShowsChangesWithPhonesUnmarked() {
        Activity log = start(CustomerActionLogActivity.class, intent(CustomerActionLogActivity.class,
                "customerId", "cust_01", "customerName", "赵强"));
        PullToRefreshListView list = (PullToRefreshListView) log.findViewById(R.id.contact_action_log_lv);
        waitFor("log", () -> rows(list) == 3);
        // The adapter builds the row at index 2 directly, so its content can be read without
        // scrolling.
        View update = list.getRefreshableView().getAdapter().getView(2, null, list.getRefreshableView());
        // The phone number in the change entry must be shown whole.
        assertEquals("电话:13900000001", ((TextView) update.findViewById(R.id.action_log_content)).getText().toString());
    }

    @Test
    public void workOrderIsAddedAndListedInTheHistory() {
        CustomerNewDetailActivity d = detail("cust_02");
        tap(d.findViewById(R.id.customer_new_workdorder_iv));
        Activity add = start(CustomerAddWorkOrderActivity.class, next(d));
        // Tapping the flow row opens a dialog; the flow is picked by its label through indexOf,
        // not by a fixed position.
        tap(add.findViewById(R.id.customer_workorder_flow_rl));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(indexOf(ShadowAlertDialog.getLatestAlertDialog(), "投诉处理"));
        ViewGroup fields = (ViewGroup) add.findViewById(R.id.customer_workorder_fields);
        // The chosen flow draws three input fields; the first gets the typed complaint text.
        assertEquals(3, fields.getChildCount());
        ((EditText) fields.getChildAt(0).findViewById(R.id.ecustomer_edit_field_et_value)).setText("服务态度差");
        // The upload button starts a picker for a result; a RESULT_OK with a paths list stands for
        // the user's choice.
        tap(add.findViewById(R.id.erp_field_file_btn_uploadfile));
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList("/sdcard/docs/plan.pdf"))));
        tap(add.findViewById(R.id.toolbar_right_text));
        waitFor("order added", add::isFinishing);
        JsonObject file = where("customers", "workOrders", "customer", "cust_02").get(0).getAsJsonObject()
                .getAsJsonObject("fields").getAsJsonArray("attachs").get(0).getAsJsonObject();
        // The stored attachment takes its name from the last path segment, so
        // /sdcard/docs/plan.pdf gives plan.pdf, and keeps the full path as its id.
        assertEquals("plan.pdf", file.get("name").getAsString());
        assertEquals("/sdcard/docs/plan.pdf", file.get("id").getAsString());

        tap(d.findViewById(R.id.customer_detail_workorder_history));
        Activity history = start(CustomerWorkOrderHistoryActivity.class, next(d));
        // The order history reports its count in a summary line, checked for exactly one record.
        waitFor("order history", () -> text(history, R.id.business_history_count_tv).equals("共1条记录"));
    }

    /**
     * Casts to android.app.AlertDialog and compares each item's toString with the label; returns
     * the first matching index or throws AssertionError.
     */
    private static int indexOf(android.app.Dialog dialog, String item) {
        android.widget.ListAdapter items = ((android.app.AlertDialog) dialog).getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItem(i).toString())) {
                return i;
            }
        }
        throw new AssertionError("no item " + item);
    }
}
