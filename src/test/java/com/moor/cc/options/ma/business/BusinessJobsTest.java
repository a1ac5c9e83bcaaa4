package com.moor.cc.options.ma.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.moor.cc.R;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.ServerAddress;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.options.contacts.activity.ContactsDetailActivity;
import com.moor.cc.options.ma.business.activity.ErpAttentionActivity;
import com.moor.cc.options.ma.business.activity.ErpChangeClientActivity;
import com.moor.cc.options.ma.business.activity.ErpRemarkActivity;
import com.moor.cc.options.ma.dept.DeptRootActivity;
import com.moor.cc.options.ma.dept.DeptSearchActivity;
import com.moor.cc.options.mobileassistant.erp.activity.AddFollowAgentActivity;
import com.moor.cc.options.mobileassistant.erp.activity.ErpFollowAgentActivity;
import com.moor.cc.options.mobileassistant.model.Option;
import com.moor.cc.options.mobileassistant.newerp.activity.CustomerAddPhoneActivity;
import com.moor.cc.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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

    private StandIn standIn;

    @Before
    public void setUp() {
        standIn = StandIn.start();
        ServerAddress.set("http://127.0.0.1:" + standIn.httpPort() + "/", "127.0.0.1", standIn.tcpPort());
        User user = new User();
        user._id = "agent_01";
        user.exten = "8001";
        user.displayName = "张伟";
        UserDao.getInstance().deleteUser();
        UserDao.getInstance().insertUser(user);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    // ---- departments

    @Test
    public void deptTreeDrillsDownAndOpensAnAgent() {
        DeptRootActivity root = Robolectric.buildActivity(DeptRootActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.section_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // The top: 销售部 and 客服部 under the root, the leading divider dropped.
        assertEquals("销售部", name(rv, 0));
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
        assertEquals("8003", ((Contacts) detail.getSerializableExtra("contact")).exten);
    }

    @Test
    public void deptSearchFindsDeptsAndAgents() {
        DeptSearchActivity search = Robolectric.buildActivity(DeptSearchActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) search.findViewById(R.id.dept_search_listview);
        ((EditText) search.findViewById(R.id.dept_et_search)).setText("技术");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        clickRow(rv, 0);
        assertEquals("dept_tech", shadowOf(search).getNextStartedActivity().getStringExtra("intent_deptid"));
        ((EditText) search.findViewById(R.id.dept_et_search)).setText("8005");
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && "陈静".equals(name(rv, 0)));
    }

    // ---- order actions, each seen in the stand-in

    @Test
    public void remarkIsSavedIntoTheHistory() {
        Intent intent = new Intent().putExtra("businessId", "bus_05");
        ErpRemarkActivity remark = Robolectric.buildActivity(ErpRemarkActivity.class, intent).setup().get();
        ((EditText) remark.findViewById(R.id.erp_detail_remark_edit)).setText("客户明天在家");
        remark.findViewById(R.id.toolbar_right_text).performClick();
        waitFor(remark::isFinishing);
        JsonArray history = order("bus_05").getAsJsonArray("history");
        JsonObject last = history.get(history.size() - 1).getAsJsonObject();
        assertEquals("备注", last.get("action").getAsString());
        assertEquals("客户明天在家", last.get("info").getAsString());
    }

    @Test
    public void handlerChangesToThePickedAgent() {
        fillCache();
        Intent intent = new Intent().putExtra("businessId", "bus_06")
                .putExtra("roles", new ArrayList<>(Arrays.asList("role_agent")));
        ErpChangeClientActivity change = Robolectric.buildActivity(ErpChangeClientActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) change.findViewById(R.id.group_add_admin_rv_members);
        // 自动选择 and the four agents holding role_agent.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        int row = rowOf(rv, "李娜");
        layout(rv);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.section_re).performClick();
        change.findViewById(R.id.toolbar_right_text).performClick();
        waitFor(change::isFinishing);
        assertEquals("agent_02", order("bus_06").get("master").getAsString());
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
        assertEquals(Arrays.asList("agent_01", "agent_02"), followers("bus_07"));

        // Remove: 张伟 is ticked and taken off.
        Intent list = new Intent().putExtra("businessId", "bus_07")
                .putStringArrayListExtra("followAgents", new ArrayList<>(followers("bus_07")));
        ErpFollowAgentActivity follow = Robolectric.buildActivity(ErpFollowAgentActivity.class, list).setup().get();
        RecyclerView frv = (RecyclerView) follow.findViewById(R.id.section_rv);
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
        assertEquals("1人", ((TextView) adding.findViewById(R.id.group_add_admin_tv_count)).getText().toString());
        adding.findViewById(R.id.titlebar_done).performClick();
        waitFor(adding::isFinishing);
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
        ActivityController<CustomerAddPhoneActivity> c = Robolectric.buildActivity(CustomerAddPhoneActivity.class,
                new Intent().putExtra("option", option)).setup();
        CustomerAddPhoneActivity screen = c.get();
        screen.findViewById(R.id.phone_add_btn).performClick();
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

    /** The caches the list tabs load first (agents, flows, steps, fields, options). */
    static void fillCache() {
        ObservableUtils.getErpCache("agent_01").toBlocking().last();
    }

    JsonObject order(String id) {
        for (JsonElement e : standIn.data("business").getAsJsonArray("orders")) {
            if (id.equals(e.getAsJsonObject().get("_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    java.util.List<String> followers(String id) {
        java.util.List<String> ids = new ArrayList<>();
        for (JsonElement e : order(id).getAsJsonArray("followedAgents")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
    }

    static String name(RecyclerView rv, int position) {
        layout(rv);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        View name = holder.itemView.findViewById(R.id.departroot_item_tv_name);
        if (name == null) {
            name = holder.itemView.findViewById(R.id.section_name_tv);
        }
        return ((TextView) name).getText().toString();
    }

    static int rowOf(RecyclerView rv, String shown) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (shown.equals(name(rv, i))) {
                return i;
            }
        }
        throw new AssertionError(shown);
    }

    static void clickRow(RecyclerView rv, int position) {
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.departroot_rl).performClick();
    }
}
