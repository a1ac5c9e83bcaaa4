/*
 * Drives the business-order screens under Robolectric against a fresh StandIn for each test, then
 * checks both the views and the orders the StandIn holds. setUp resets the ButterKnife debounce
 * flag, starts the StandIn, points ServerAddress at its HTTP and TCP ports, and stores agent_01 as
 * the only user, so each screen's requests reach it as that agent. Tabs are hosted in a bare
 * AppCompatActivity, and lists are read through their wrapped adapters. order() reads orders
 * straight from the StandIn's business data, and waitFor advances the main looper until a
 * condition holds. Tests that need the ERP cache call fillCache first, which blocks until the
 * cache has loaded.
 */
package com.moor.cc.options.ma.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.moor.cc.R;
import com.moor.cc.common.db.dao.ContactsDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.event.RxEventUtils;
import com.moor.cc.common.http.ServerAddress;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.model.User;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.views.dropdownmenu.DropDownMenu;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.options.contacts.activity.ContactsDetailActivity;
import com.moor.cc.options.ma.business.activity.BusinessSearchActivity;
import com.moor.cc.options.ma.business.activity.ErpAttentionActivity;
import com.moor.cc.options.ma.business.activity.ErpChangeClientActivity;
import com.moor.cc.options.ma.business.activity.ErpRemarkActivity;
import com.moor.cc.options.ma.business.adapter.ContactAdapte;
import com.moor.cc.options.ma.business.adapter.MyNewERPAdapter;
import com.moor.cc.options.ma.business.adapter.MyTodoAdapter;
import com.moor.cc.options.ma.dept.DeptRootActivity;
import com.moor.cc.options.ma.dept.DeptSearchActivity;
import com.moor.cc.options.ma.fragment.BusinessFragment;
import com.moor.cc.options.mobileassistant.erp.activity.AddFollowAgentActivity;
import com.moor.cc.options.mobileassistant.erp.activity.ErpFollowAgentActivity;
import com.moor.cc.options.mobileassistant.model.MABusiness;
import com.moor.cc.options.mobileassistant.model.MAErpHistory;
import com.moor.cc.options.mobileassistant.model.Option;
import com.moor.cc.options.mobileassistant.newerp.activity.CustomerAddPhoneActivity;
import com.moor.cc.options.mobileassistant.newerp.activity.ErpNewDetailActivity;
import com.moor.cc.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The business jobs through their screens, against the stand-in, signed in as agent_01 (张伟,
 * manager and agent): what each screen shows and what the stand-in holds afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own instance.
     */
    private StandIn standIn;

    @Before
    public void setUp() {
        // Runs before anything else, since a previous test may have ended with clicks disabled.
        resetClickDebounce();
        standIn = StandIn.start();
        // The HTTP base URL ends in a slash, and the TCP host and port point at the same StandIn.
        ServerAddress.set("http://127.0.0.1:" + standIn.httpPort() + "/", "127.0.0.1", standIn.tcpPort());
        User user = new User();
        user._id = "agent_01";
        user.exten = "8001";
        user.displayName = "张伟";
        // Any stored user is deleted first, so agent_01 with these fields is the only stored user.
        UserDao.getInstance().deleteUser();
        UserDao.getInstance().insertUser(user);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    // ---- the business tab and its lists

    @Test
    public void claimTakesAnOrderOffTheUnclaimedListIntoMyToDo() {
        BusinessFragment tab = hostBusinessTab();
        MyTodoFragment unclaimed = (MyTodoFragment) page(tab, 0);
        ListView list = list(unclaimed, R.id.business_todo_plv);
        // agent_01 may take the dispatch step (manager) and the reply step (agent): 3 orders.
        waitFor(() -> rows(list) == 3);
        assertEquals("共3条记录", text(unclaimed, R.id.business_my_todo_acount));
        // The row view is built from the adapter directly, so its claim button can be clicked
        // without laying out the list.
        View row = wrapped(list).getView(0, null, list);
        String claimed = ((MABusiness) wrapped(list).getItem(0))._id;
        row.findViewById(R.id.erp_todo_item_tv_lq).performClick();
        // Waits for both changes: the StandIn records agent_01 as master, and the list reloads
        // with one row fewer, going from 3 rows to 2.
        waitFor(() -> "agent_01".equals(order(claimed).get("master").getAsString()) && rows(list) == 2);

        // The claimed order is now on "my to-do", and opens its detail from there.
        pager(tab).setCurrentItem(1);
        // page() idles the main looper before looking up the fragment, so the page brought up by
        // setCurrentItem exists by then.
        ListView mine = list(page(tab, 1), R.id.business_my_todo_plv);
        waitFor(() -> rows(mine) == 3);
        // The position is found by id, because the claimed order's place in this list is not
        // fixed. The header count is added because performItemClick positions count the list's
        // headers.
        int at = indexOf(mine, claimed);
        mine.performItemClick(mine.getChildAt(0), at + mine.getHeaderViewsCount(), at);
        Intent detail = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ErpNewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(claimed, detail.getStringExtra("busId"));
        // The detail opened from this list carries type "userundeal".
        assertEquals("userundeal", detail.getStringExtra("type"));
    }

    @Test
    public void eachTabListsItsOrders() {
        BusinessFragment tab = hostBusinessTab();
        // Index 0 is a placeholder so that page index and array index match; page 0, the unclaimed
        // list, is covered by the claim test.
        int[] lists = {0, R.id.business_my_todo_plv, R.id.business_my_create_plv, R.id.business_my_add_plv,
                R.id.business_my_atention_plv, R.id.business_all_plv};
        // to do 2, created 4, taken part in 7, followed 2, all 14 (first page of 10).
        int[] counts = {0, 2, 4, 7, 2, 14};
        for (int i = 1; i < 6; i++) {
            pager(tab).setCurrentItem(i);
            Fragment page = page(tab, i);
            ListView list = list(page, lists[i]);
            int count = counts[i];
            // At most 10 rows load at first, so the all tab with 14 records shows 10 rows while
            // its total label still reads 14.
            waitFor(() -> rows(list) == Math.min(count, 10));
            assertEquals("共" + count + "条记录", text(page, R.id.business_my_todo_acount));
        }
        tab.getView().findViewById(R.id.business_search_iv).performClick();
        // With page 5 current, the search icon's intent carries type 5.
        assertEquals(5, shadowOf(tab.getActivity()).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void searchByFlowKeepsTheFlowWhenTheSortChanges() {
        // Loads the flows into the cache, so the search screen can list them for the flow mode.
        fillCache();
        BusinessSearchActivity search = Robolectric.buildActivity(BusinessSearchActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        // 工单类型 mode: the flows are listed, typing filters them, a tap searches by the flow.
        DropDownMenu menu = (DropDownMenu) search.findViewById(R.id.business_search_ddm);
        // The menu's first child opens its popup. The popup's list is reached through the menu's
        // private mPopup field.
        menu.getChildAt(0).performClick();
        ListView modes = (ListView) ((android.widget.PopupWindow) field(menu, "mPopup")).getContentView();
        // Position 1 of the mode list is the one whose results the test then filters by typing,
        // which leaves one entry.
        modes.performItemClick(modes, 1, 1);
        ((EditText) search.findViewById(R.id.business_search_edt)).setText("维修");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.business_search_plv)).getRefreshableView();
        assertEquals(1, wrapped(list).getCount());
        // Position 1 with id 0 is used because the list has a header, so the first data row sits
        // at position 1.
        list.performItemClick(null, 1, 0);
        // The repair orders agent_01 took part in, newest first.
        waitFor(() -> wrapped(list) instanceof MyNewERPAdapter && rows(list) == 5);
        assertEquals("bus_12", ((MABusiness) wrapped(list).getItem(0))._id);
        // Oldest first: the same flow comes back in the other order.
        search.findViewById(R.id.business_my_todo_order).performClick();
        ((View) field(search, "popView")).findViewById(R.id.business_my_popview_order02).performClick();
        waitFor(() -> rows(list) == 5 && "bus_04".equals(((MABusiness) wrapped(list).getItem(0))._id));
        list.performItemClick(null, 1, 0);
        assertEquals("bus_04", shadowOf(search).getNextStartedActivity().getStringExtra("busId"));
    }

    @Test
    public void searchByCustomerNameAndByCreator() {
        fillCache();
        BusinessSearchActivity search = Robolectric.buildActivity(BusinessSearchActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ((EditText) search.findViewById(R.id.business_search_edt)).setText("孙");
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.business_search_plv)).getRefreshableView();
        // Unclaimed orders of 孙磊: bus_03 (bus_14 already has a handler).
        waitFor(() -> wrapped(list) instanceof MyTodoAdapter && rows(list) == 1);
        assertEquals("待领取 - 搜索", ((TextView) search.findViewById(R.id.toolbar_title)).getText().toString());

        // 创建坐席 mode: the stored contacts are listed, a tap searches by that agent.
        Contacts lina = new Contacts();
        lina._id = "agent_02";
        lina.displayName = "李娜";
        lina.exten = "8002";
        // Stored twice, as two loads at once once left it: listed once.
        ContactsDao.getInstance().saveContacts(new ArrayList<>(Arrays.asList(lina, lina)));
        DropDownMenu menu = (DropDownMenu) search.findViewById(R.id.business_search_ddm);
        menu.getChildAt(0).performClick();
        ListView modes = (ListView) ((android.widget.PopupWindow) field(menu, "mPopup")).getContentView();
        // Position 2 of the mode list switches the list to stored contacts. The same contact saved
        // twice is expected to show as one row.
        modes.performItemClick(modes, 2, 2);
        waitFor(() -> rows(list) == 1 && wrapped(list).getItem(0) instanceof Contacts);
        // Tapping the contact row replaces the contact list with that agent's orders, again under
        // MyTodoAdapter.
        list.performItemClick(null, 1, 0);
        // Unclaimed orders created by 李娜: bus_01.
        waitFor(() -> wrapped(list) instanceof MyTodoAdapter && rows(list) == 1
                && "bus_01".equals(((MABusiness) wrapped(list).getItem(0))._id));
    }

    @Test
    public void searchByCreatorListsEachAgentOnce() throws Exception {
        // Logs in through the real flow so contacts can be loaded from the StandIn. Clearing the
        // store first forces a load.
        com.moor.cc.option.call.CallsSession.login(standIn, "8001@demo", "123456");
        ContactsDao.getInstance().clear();
        BusinessSearchActivity search = Robolectric.buildActivity(BusinessSearchActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        DropDownMenu menu = (DropDownMenu) search.findViewById(R.id.business_search_ddm);
        menu.getChildAt(0).performClick();
        ListView modes = (ListView) ((android.widget.PopupWindow) field(menu, "mPopup")).getContentView();
        // Choosing 创建坐席 loads the contacts twice at once (the cleared box and the mode).
        modes.performItemClick(modes, 2, 2);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.business_search_plv)).getRefreshableView();
        // Run the main thread one task at a time until both loads have shown their list.
        java.util.Set<ListAdapter> shown = new java.util.HashSet<>();
        // Fails after 5 s. Each pass runs one main-thread task and records each distinct
        // ContactAdapte the list is given, and the loop stops once two distinct adapters have been
        // seen.
        for (long end = System.currentTimeMillis() + 5000; shown.size() < 2; Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (wrapped(list) instanceof ContactAdapte) {
                shown.add(wrapped(list));
            }
        }
        // After both loads the store holds 5 contacts, and filtering by the typed text leaves a
        // single row.
        assertEquals(5, ContactsDao.getInstance().getContacts().size());
        ((EditText) search.findViewById(R.id.business_search_edt)).setText("李");
        assertEquals(1, rows(list));
        assertEquals("李娜", ((Contacts) wrapped(list).getItem(0)).displayName);
    }

    // ---- the order detail

    @Test
    public void detailShowsTheOrderAndRunsAStepAction() {
        fillCache();
        ErpNewDetailActivity screen = openDetail("bus_05");
        TextView info = (TextView) screen.findViewById(R.id.erp_detail_tv_info);
        // The info text fills in after the detail loads, so the test waits on the current-step
        // line before reading the fields.
        waitFor(() -> info.getText().toString().contains("当前步骤：派工"));
        assertTrue(info.getText().toString().contains("当前处理人：张伟"));
        LinearLayout fields = (LinearLayout) screen.findViewById(R.id.erp_detail_ll_fields);
        // Field rows are found by tag, which holds the field id. Read-only values show in
        // erp_field_tv_value, and editable ones in erp_field_et_value.
        assertEquals("P100", ((TextView) fields.findViewWithTag("fld_r_product").findViewById(R.id.erp_field_tv_value)).getText().toString());
        assertEquals("较急", ((TextView) fields.findViewWithTag("fld_r_urgency").findViewById(R.id.erp_field_tv_value)).getText().toString());
        ((EditText) fields.findViewWithTag("fld_r_date").findViewById(R.id.erp_field_et_value)).setText("2024-06-01");
        // Two actions: the agent picks 派给技术.
        screen.findViewById(R.id.erp_detail_deal).performClick();
        // The deal button opens a list dialog of the step's actions, and position 0 is the action
        // this test expects.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        // The repair step waits for a technician to claim it; the detail shows it.
        waitFor(() -> info.getText().toString().contains("当前步骤：维修处理\n当前处理人：待领取"));
        assertEquals("step_r_repair", order("bus_05").get("step").getAsString());
        // The next step has no handler yet, so master is stored as an empty string, and the edited
        // field value went along with the action.
        assertEquals("", order("bus_05").get("master").getAsString());
        assertEquals("2024-06-01", order("bus_05").getAsJsonObject("fields").get("fld_r_date").getAsString());

        // History tab: the action on top.
        screen.findViewById(R.id.erp_detail_history).performClick();
        // Idles once so the tab switch runs before the history list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = (ListView) screen.findViewById(R.id.erp_history_lv);
        // Four history entries, including the new action, which sits at position 0.
        waitFor(() -> history.getAdapter().getCount() == 4);
        View top = history.getAdapter().getView(0, null, history);
        assertEquals("张伟 派给技术（派工 → 维修处理）", ((TextView) top.findViewById(R.id.erp_history_tv_name)).getText().toString());
    }

    @Test
    public void detailBarOpensItsScreensAndARemarkShowsInTheHistory() {
        fillCache();
        ErpNewDetailActivity screen = openDetail("bus_07");
        TextView follow = (TextView) screen.findViewById(R.id.erp_detail_tv_follow);
        // The follow line fills in once the detail loads; the button checks below read extras
        // built from that loaded data.
        waitFor(() -> follow.getText().toString().startsWith("关注人(1)：张伟"));
        screen.findViewById(R.id.erp_detail_changeclient_re).performClick();
        // started() consumes the next started intent, checks its class, and returns it for the
        // extra checks.
        assertEquals(Arrays.asList("role_tech"), started(screen, ErpChangeClientActivity.class).getSerializableExtra("roles"));
        screen.findViewById(R.id.erp_detail_attention_re).performClick();
        assertEquals(Arrays.asList("agent_01"), started(screen, ErpAttentionActivity.class).getStringArrayListExtra("followAgents"));
        follow.performClick();
        started(screen, ErpFollowAgentActivity.class);
        screen.findViewById(R.id.erp_detail_tv_follow_add).performClick();
        started(screen, AddFollowAgentActivity.class);
        screen.findViewById(R.id.toolbar_right_img).performClick();
        // The toolbar image starts a screen that carries this order's customer id.
        assertEquals("cust_07", shadowOf(screen).getNextStartedActivity().getStringExtra("customerId"));

        // Remark: saved by the service, then the detail switches to the history with it on top.
        screen.findViewById(R.id.erp_detail_remark_re).performClick();
        Intent intent = started(screen, ErpRemarkActivity.class);
        ErpRemarkActivity remark = Robolectric.buildActivity(ErpRemarkActivity.class, intent).setup().get();
        ((EditText) remark.findViewById(R.id.erp_detail_remark_edit)).setText("客户明天在家");
        // Saving finishes the remark screen. The last entry of the StandIn's history for the order
        // then holds the text.
        remark.findViewById(R.id.toolbar_right_text).performClick();
        waitFor(remark::isFinishing);
        JsonArray history = order("bus_07").getAsJsonArray("history");
        assertEquals("客户明天在家", history.get(history.size() - 1).getAsJsonObject().get("info").getAsString());
        // The history list may not exist until the detail switches to it. The check allows null,
        // and waits for the list to be shown with the StandIn's entry count and the remark at
        // position 0.
        waitFor(() -> {
            ListView list = (ListView) screen.findViewById(R.id.erp_history_lv);
            return list != null && list.isShown() && list.getAdapter().getCount() == history.size()
                    && ((MAErpHistory) list.getAdapter().getItem(0)).info.equals("客户明天在家");
        });
    }

    @Test
    public void phoneListFieldIsEditedAndSaved() {
        // The seed's phone list field on the complaint reply step.
        fillCache();
        ErpNewDetailActivity screen = openDetail("bus_06");
        LinearLayout fields = (LinearLayout) screen.findViewById(R.id.erp_detail_ll_fields);
        waitFor(() -> fields.findViewWithTag("fld_c_phone") != null);
        fields.findViewWithTag("fld_c_phone").findViewById(R.id.erp_field_tv_value).performClick();
        Intent edit = started(screen, CustomerAddPhoneActivity.class);
        // The option handed to the phone screen is edited here and returned as that screen's
        // result, without building the phone screen.
        Option option = (Option) edit.getSerializableExtra("option");
        Option phone = new Option();
        phone.key = "13900000005";
        phone.state = "手机";
        option.options.add(phone);
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("list", option));
        // Save sends the fields. The toast confirms the save, and the StandIn then holds the new
        // phone first in the field while the step is unchanged.
        screen.findViewById(R.id.erp_detail_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject saved = order("bus_06").getAsJsonObject("fields").getAsJsonArray("fld_c_phone").get(0).getAsJsonObject();
        assertEquals("13900000005", saved.get("key").getAsString());
        assertEquals("step_c_reply", order("bus_06").get("step").getAsString());
    }

    // ---- departments

    @Test
    public void deptTreeDrillsDownAndOpensAnAgent() {
        DeptRootActivity root = Robolectric.buildActivity(DeptRootActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.section_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // The top: 销售部 and 客服部 under the root, the leading divider dropped.
        assertEquals("销售部", name(rv, 0));
        // Row 1 is the second department. Clicking it starts another DeptRootActivity with that
        // department's id.
        clickRow(rv, 1);
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals("dept_service", next.getStringExtra("intent_deptid"));

        DeptRootActivity service = Robolectric.buildActivity(DeptRootActivity.class, next).setup().get();
        RecyclerView rv2 = (RecyclerView) service.findViewById(R.id.section_rv);
        // 所属部门, 技术支持组, 成员, 王芳, 刘洋
        waitFor(() -> rv2.getAdapter().getItemCount() == 5);
        assertEquals("技术支持组", name(rv2, 1));
        assertEquals("王芳", name(rv2, 3));
        clickRow(rv2, 3);
        Intent detail = shadowOf(service).getNextStartedActivity();
        assertEquals(ContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping a member row starts the contact detail with the member's Contacts object as an
        // extra.
        assertEquals("8003", ((Contacts) detail.getSerializableExtra("contact")).exten);
    }

    @Test
    public void deptSearchFindsDeptsAndAgents() {
        DeptSearchActivity search = Robolectric.buildActivity(DeptSearchActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) search.findViewById(R.id.dept_search_listview);
        ((EditText) search.findViewById(R.id.dept_et_search)).setText("技术");
        // A search by part of a name finds one department, and a search by extension finds one
        // agent.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        clickRow(rv, 0);
        assertEquals("dept_tech", shadowOf(search).getNextStartedActivity().getStringExtra("intent_deptid"));
        ((EditText) search.findViewById(R.id.dept_et_search)).setText("8005");
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && "陈静".equals(name(rv, 0)));
    }

    // ---- order actions, each seen in the stand-in

    @Test
    public void handlerChangeShowsInMyToDo() {
        BusinessFragment tab = hostBusinessTab();
        // Page 1 is the to-do list, which holds two orders at the start.
        pager(tab).setCurrentItem(1);
        ListView mine = list(page(tab, 1), R.id.business_my_todo_plv);
        waitFor(() -> rows(mine) == 2);
        Intent intent = new Intent().putExtra("businessId", "bus_06")
                .putExtra("roles", new ArrayList<>(Arrays.asList("role_agent")));
        ErpChangeClientActivity change = Robolectric.buildActivity(ErpChangeClientActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) change.findViewById(R.id.group_add_admin_rv_members);
        // 自动选择 and the four agents holding role_agent.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // Laying the list out creates view holders, so that rows can be found by position.
        layout(rv);
        rv.findViewHolderForAdapterPosition(rowOf(rv, "李娜")).itemView.findViewById(R.id.section_re).performClick();
        change.findViewById(R.id.toolbar_right_text).performClick();
        waitFor(change::isFinishing);
        // The StandIn now records agent_02 as the order's handler.
        assertEquals("agent_02", order("bus_06").get("master").getAsString());
        // The to-do list heard of it and lost the order.
        waitFor(() -> rows(mine) == 1 && "bus_05".equals(((MABusiness) wrapped(mine).getItem(0))._id));
    }

    @Test
    public void followersArePickedRemovedAndAdded() {
        fillCache();
        // Pick: 李娜 joins 张伟 on bus_07.
        Intent pick = new Intent().putExtra("businessId", "bus_07")
                .putStringArrayListExtra("followAgents", new ArrayList<>(Arrays.asList("agent_01")));
        ErpAttentionActivity attention = Robolectric.buildActivity(ErpAttentionActivity.class, pick).setup().get();
        RecyclerView rv = (RecyclerView) attention.findViewById(R.id.group_add_admin_rv_members);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        layout(rv);
        ((CheckBox) rv.findViewHolderForAdapterPosition(rowOf(rv, "李娜")).itemView.findViewById(R.id.section_cb)).setChecked(true);
        attention.findViewById(R.id.toolbar_right_text).performClick();
        waitFor(attention::isFinishing);
        // The newly picked follower is stored after the existing one.
        assertEquals(Arrays.asList("agent_01", "agent_02"), followers("bus_07"));

        // Remove: 张伟 is ticked and taken off.
        Intent list = new Intent().putExtra("businessId", "bus_07")
                .putStringArrayListExtra("followAgents", new ArrayList<>(followers("bus_07")));
        ErpFollowAgentActivity follow = Robolectric.buildActivity(ErpFollowAgentActivity.class, list).setup().get();
        RecyclerView frv = (RecyclerView) follow.findViewById(R.id.section_rv);
        // The menu button is pressed before the row click, which then marks the row for removal
        // when done is pressed.
        follow.findViewById(R.id.titlebar_menu).performClick();
        layout(frv);
        frv.findViewHolderForAdapterPosition(rowOf(frv, "张伟")).itemView.performClick();
        follow.findViewById(R.id.titlebar_done).performClick();
        waitFor(follow::isFinishing);
        assertEquals(Arrays.asList("agent_02"), followers("bus_07"));

        // Add: 陈静 is added to the remaining follower.
        Intent add = new Intent().putExtra("businessId", "bus_07")
                .putStringArrayListExtra("followAgents", new ArrayList<>(followers("bus_07")));
        AddFollowAgentActivity adding = Robolectric.buildActivity(AddFollowAgentActivity.class, add).setup().get();
        RecyclerView arv = (RecyclerView) adding.findViewById(R.id.group_add_admin_rv_members);
        waitFor(() -> arv.getAdapter().getItemCount() == 4);
        layout(arv);
        ((CheckBox) arv.findViewHolderForAdapterPosition(rowOf(arv, "陈静")).itemView.findViewById(R.id.section_cb)).setChecked(true);
        // The count label counts only agents newly ticked on this screen, not the existing
        // follower.
        assertEquals("1人", ((TextView) adding.findViewById(R.id.group_add_admin_tv_count)).getText().toString());
        adding.findViewById(R.id.titlebar_done).performClick();
        waitFor(adding::isFinishing);
        // In the stored list, the added agent comes before the follower that was kept.
        assertEquals(Arrays.asList("agent_05", "agent_02"), followers("bus_07"));
    }

    @Test
    public void phoneListIsEditedAndReturnedUnderList() {
        Option option = new Option();
        option.name = "联系电话";
        Option phone = new Option();
        phone.key = "13900000001";
        phone.state = "家";
        option.options = new ArrayList<>(Arrays.asList(phone));
        // The phone screen is given a one-entry list; the test adds and fills a row, and done
        // returns the list under "list" with RESULT_OK.
        ActivityController<CustomerAddPhoneActivity> c = Robolectric.buildActivity(CustomerAddPhoneActivity.class,
                new Intent().putExtra("option", option)).setup();
        CustomerAddPhoneActivity screen = c.get();
        screen.findViewById(R.id.phone_add_btn).performClick();
        // Idles so the added row is in the layout before it is read as child 1.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.LinearLayout rows = (android.widget.LinearLayout) screen.findViewById(R.id.phone_add_lin);
        ((EditText) rows.getChildAt(1).findViewById(R.id.item_phone_add_number)).setText("13900000009");
        screen.findViewById(R.id.titlebar_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Option back = (Option) shadowOf(screen).getResultIntent().getSerializableExtra("list");
        assertEquals(2, back.options.size());
        assertEquals("13900000009", back.options.get(1).key);
    }

    // ---- helpers

    /**
     * ButterKnife's click debounce is one static flag, re-enabled by a runnable on the main
     * looper; a test that ends before that runnable runs would leave every later click ignored.
     */
    static void resetClickDebounce() {
        try {
            // The field is private and static, so it is read by reflection and set with a null
            // target.
            java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            f.setAccessible(true);
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test, instead of leaving clicks possibly disabled.
            throw new AssertionError(e);
        }
    }

    /** The business tab as the main screen holds it. */
    static BusinessFragment hostBusinessTab() {
        // A bare AppCompatActivity hosts the tab in android.R.id.content. Idling afterwards lets
        // the tab's pager create its pages.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BusinessFragment tab = new BusinessFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    static ViewPager pager(BusinessFragment tab) {
        return (ViewPager) tab.getView().findViewById(R.id.business_vp);
    }

    static Fragment page(BusinessFragment tab, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        // The VPAdapter's getItem result is used as the live page; idling first makes sure the
        // pager has created it.
        return ((com.moor.cc.option.customer.customer.adapter.VPAdapter) pager(tab).getAdapter()).getItem(index);
    }

    static ListView list(Fragment page, int id) {
        // The inner ListView of the pull-to-refresh wrapper is the one that holds the adapter.
        return ((PullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    static ListAdapter wrapped(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with headers or footers reports a HeaderViewListAdapter. Unwrapping it gives the
        // data adapter, so counts and items exclude the headers.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int rows(ListView list) {
        // Returns -1 while no adapter is set, so a wait for 0 rows cannot pass before the list has
        // loaded.
        return wrapped(list) == null ? -1 : wrapped(list).getCount();
    }

    static int indexOf(ListView list, String busId) {
        for (int i = 0; i < rows(list); i++) {
            if (busId.equals(((MABusiness) wrapped(list).getItem(i))._id)) {
                return i;
            }
        }
        // An id missing from the list fails the test at this point, not later.
        throw new AssertionError(busId);
    }

    /** The detail as the lists open it. */
    ErpNewDetailActivity openDetail(String busId) {
        // The name and customer are read from the StandIn's stored order, so the extras match what
        // a list row would pass.
        Intent intent = new Intent().putExtra("busId", busId)
                .putExtra("customerName", order(busId).get("name").getAsString())
                .putExtra("customerId", order(busId).get("customer").getAsString())
                .putExtra("type", "userundeal");
        return Robolectric.buildActivity(ErpNewDetailActivity.class, intent).setup().get();
    }

    /** A private field of a screen or view, for the popups the tests tap into. */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own class, so the field must be declared
            // there and not in a superclass.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Intent started(Activity from, Class<?> target) {
        // Consumes the next started intent, so the calls must follow the clicks in the order the
        // clicks were made.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The caches the list tabs load first (agents, flows, steps, fields, options). */
    static void fillCache() {
        // Blocks on the last emission, so the cache is complete before the test opens any screen.
        ObservableUtils.getErpCache("agent_01").toBlocking().last();
    }

    JsonObject order(String id) {
        return order(standIn, id);
    }

    static JsonObject order(StandIn standIn, String id) {
        // A linear search through the StandIn's live data, so changes made through the screens are
        // seen; an unknown id fails the test.
        for (JsonElement e : standIn.data("business").getAsJsonArray("orders")) {
            if (id.equals(e.getAsJsonObject().get("_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    java.util.List<String> followers(String id) {
        java.util.List<String> ids = new ArrayList<>();
        // Reads the ids in stored order, which the follower tests compare as exact lists.
        for (JsonElement e : order(id).getAsJsonArray("followedAgents")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    /** Runs the main looper (and its delayed work) until the condition holds, for up to 5 s. */
    static void waitFor(Callable<Boolean> condition) {
        // Gives about 5 s. Each pass advances the main looper by 20 ms of scheduled time, checks
        // the condition, then sleeps 20 ms of real time so background threads can post their
        // results.
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void layout(RecyclerView rv) {
        // A fixed exact size of 480 by 4000 px, tall enough that these tests' rows all get view
        // holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
    }

    static String name(RecyclerView rv, int position) {
        layout(rv);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // Department rows and member rows use different text views, so the department name view is
        // tried first and the section name view after it.
        View name = holder.itemView.findViewById(R.id.departroot_item_tv_name);
        if (name == null) {
            name = holder.itemView.findViewById(R.id.section_name_tv);
        }
        return ((TextView) name).getText().toString();
    }

    static int rowOf(RecyclerView rv, String shown) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Lays out and reads each row in turn, and fails the test if no row shows the name.
            if (shown.equals(name(rv, i))) {
                return i;
            }
        }
        throw new AssertionError(shown);
    }

    static void clickRow(RecyclerView rv, int position) {
        layout(rv);
        // Clicks the departroot_rl layout inside the row, not the row's item view itself.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.departroot_rl).performClick();
    }
}
