package com.moor.cc.option.customer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.ServerAddress;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshBase;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.options.ma.customer.CustStatusUtils;
import com.moor.cc.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in for each test, points the app at it, logs agent_01 in as the app's user and
 * loads the dictionary caches the customer screens read.
 */
public abstract class CustomerTestBase {
    /**
     * The id is used both as the logged-in user's _id and as the key for every cache load below.
     */
    protected static final String AGENT = "agent_01";
    protected StandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // ButterKnife's click debouncing is static and re-armed by a posted runnable; a test that
        // ends before the looper runs it would leave every later click ignored.
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        standIn = StandIn.start();
        ServerAddress.set("http://127.0.0.1:" + standIn.httpPort() + "/", "127.0.0.1", standIn.tcpPort());
        User user = new User();
        user._id = AGENT;
        user.accountId = "N00000001";
        user.displayName = "张伟";
        user.exten = "8001";
        // The app reads this stored record as the current user from here on.
        UserDao.getInstance().insertUser(user);
        // Cleared so that dictionaries cached by an earlier test cannot satisfy this one. The
        // blocking first() then makes the ERP cache ready before any screen opens.
        MobileApplication.cacheUtil.clear();
        ObservableUtils.getErpCache(AGENT).toBlocking().first();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /** Loads the customer configuration as the lists do on their first load. */
    protected void loadCustomerConfig() {
        // Blocking, so the customer config and the status cache are ready before the test goes on.
        ObservableUtils.getCustCacheObservable(AGENT).toBlocking().first();
        CustStatusUtils.getInstance().refreshCache();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work posted during creation before the activity is handed back.
        idle();
        return activity;
    }

    /** A tap, then the posted work it leaves (ButterKnife re-arms its clicks that way). */
    protected static void tap(View view) {
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work until the condition holds; fails after 5 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checks one last time after the deadline, so a condition that became true in the final
        // sleep still passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The list's own adapter, without the pull-to-refresh header and footers. */
    @SuppressWarnings("unchecked")
    protected static <A extends ListAdapter> A adapter(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        // A list with a header wraps its adapter. Unwrapping keeps row indexes and counts free of
        // the header.
        return (A) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    protected static int rows(PullToRefreshListView list) {
        ListAdapter a = adapter(list);
        // A list that has no adapter yet counts as 0 rows, so waitFor can poll before the first
        // load.
        return a == null ? 0 : a.getCount();
    }

    /** Does what a finished pull-up gesture does. */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshListView list) throws Exception {
        // The private listener is read by reflection. The cast fails if the list has only a
        // one-way listener, and the call fails if no listener is set.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(list)).onPullUpToRefresh(list);
    }

    /** The rows of one list of the stand-in's data whose key has the value. */
    protected JsonArray where(String section, String list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : standIn.data(section).getAsJsonArray(list)) {
            JsonObject row = e.getAsJsonObject();
            // Rows without the key are skipped; the value is compared as a string.
            if (row.has(key) && value.equals(row.get(key).getAsString())) {
                out.add(row);
            }
        }
        return out;
    }
}
