/*
 * Exercises NotificationActivity against a logged-in StandIn. Each setUp waits for the first page
 * (21 adapter items), and scrolling to the end loads the next page, bringing the count to 24. row
 * scrolls a position into view and idles the main looper so its holder exists. Tests click rows
 * and then check the intent that was started, a toast, or the StandIn's "misc" notifications,
 * which notice searches by id. One test reloads through RxBus, and another breaks the server
 * address to check that a failed page is asked for again.
 */
package com.moor.cc.options.notification;

import static com.moor.cc.MiscTestSupport.next;
import static com.moor.cc.MiscTestSupport.texts;
import static com.moor.cc.MiscTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.moor.cc.MiscTestSupport;
import com.moor.cc.R;
import com.moor.cc.common.event.newNotification;
import com.moor.cc.common.http.ServerAddress;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.views.newEasyrecyclerview.EasyRecyclerView;
import com.moor.cc.options.setting.MoorWebCenter;
import com.moor.cc.standin.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

/** The notification centre as the account tab opens it: pages, read, open, delete. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private StandIn standIn;
    private NotificationActivity centre;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        standIn = MiscTestSupport.loggedIn("8001@demo", "123456");
        centre = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The adapter is read from the RecyclerView inside EasyRecyclerView, since the wrapper
        // itself is not a RecyclerView.
        list = ((EasyRecyclerView) centre.findViewById(R.id.notifi_recyclerView)).getRecyclerView();
        // Waiting here means every test starts with exactly the first page loaded.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 21);
    }

    @After
    public void tearDown() {
        MiscTestSupport.stop(standIn);
    }

    /** The row at this adapter position, scrolled into view. */
    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out,
        // so the scroll and the looper idle must come first. Scrolling to the last row is also
        // what triggers the next page.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private JsonObject notice(String id) {
        // Reads what the service holds now, so a result of null means the notice is gone; the
        // delete check at the end relies on this.
        for (JsonElement e : standIn.data("misc").getAsJsonArray("notifications")) {
            if (id.equals(e.getAsJsonObject().get("_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void listPagesOpensWhatEachNoticeNamesAndDeletes() throws Exception {
        assertEquals("工单 GD20240003|2024-05-08 17:30:00|您关注的工单有新的动态，请注意查看。|", texts(row(0).findViewById(R.id.notifi_re)));
        assertTrue(row(0).findViewById(R.id.notification_isread).isShown());
        // Position 20 is the last item of the first page, so scrolling there asks for the second
        // page: 21 items become 24.
        row(20);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 24);
        row(21).findViewById(R.id.notifi_re).performClick();
        // A notice of a type the app cannot open shows this toast instead of starting a screen.
        assertEquals("当前版本不支持该类型跳转!", ShadowToast.getTextOfLatestToast());

        // reading reloads the list from its first page
        row(0).findViewById(R.id.notifi_re).performClick();
        Intent order = shadowOf(centre).getNextStartedActivity();
        assertEquals("bus_03", order.getStringExtra("busId"));
        assertEquals("cust_03", order.getStringExtra("customerId"));
        // The read flag is checked on the service's own data, not only on the list.
        waitFor("read on the service", () -> notice("notice_01").get("isRead").getAsBoolean());
        // The unread dot disappears only after the list reloads from page one, hence the wait.
        waitFor("dot gone", () -> !row(0).findViewById(R.id.notification_isread).isShown());

        row(1).findViewById(R.id.notifi_re).performClick();
        Intent web = shadowOf(centre).getNextStartedActivity();
        assertEquals("https://help.example/notice/2", web.getStringExtra("OpenUrl"));
        // The web screen is built from the started intent to check that it loads the URL passed as
        // OpenUrl and sets its title.
        MoorWebCenter page = Robolectric.buildActivity(MoorWebCenter.class, web).setup().get();
        assertEquals("https://help.example/notice/2",
                shadowOf((WebView) page.findViewById(R.id.web_center_wv)).getLastLoadedUrl());
        assertEquals("系统通知", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());

        row(5).findViewById(R.id.notifi_re).performClick();
        NotifiShowActivity detail = next(centre, NotifiShowActivity.class);
        assertEquals("系统维护通知", ((TextView) detail.findViewById(R.id.notifshow_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.notifshow_content)).getText().toString().contains("系统维护：本周六"));

        int before = list.getAdapter().getItemCount();
        row(2).findViewById(R.id.notification_item_delete).performClick();
        // The count is taken before the delete so that exactly one fewer item is expected.
        waitFor("deleted", () -> list.getAdapter().getItemCount() == before - 1);
        assertEquals(null, notice("notice_03"));
    }

    @Test
    public void aReloadPagesAgain() throws Exception {
        row(20);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 24);
        // Scrolling back to the top before the reload keeps row 20 from still being in view
        // afterwards.
        row(0);
        RxBus.getInstance().send(new newNotification());
        // A newNotification event on RxBus reloads from page one, so the count falls back from 24
        // to 21. Paging to 24 again shows that the page counter was reset too.
        waitFor("reloaded", () -> list.getAdapter().getItemCount() == 21);
        row(20);
        waitFor("second page again", () -> list.getAdapter().getItemCount() == 24);
    }

    @Test
    public void aFailedPageIsAskedAgainNotSkipped() throws Exception {
        String live = ServerAddress.httpBase();
        int dead;
        // Port 0 makes the system pick a free port; the socket closes when the try block ends, so
        // connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            dead = closed.getLocalPort();
        }
        ServerAddress.set("http://127.0.0.1:" + dead + "/", "127.0.0.1", standIn.tcpPort());
        row(20);
        // Gives the failing request time to end before scrolling away.
        Thread.sleep(300);
        row(0);
        ServerAddress.set(live, "127.0.0.1", standIn.tcpPort());
        // With the address restored, reaching the end must ask for the second page again and reach
        // 24, not skip past it, and no loading row may stay in the list.
        row(20);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 24);
        assertFalse(texts(list).contains("正在加载"));
    }
}
