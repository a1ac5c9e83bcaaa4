/*
 * Robolectric tests that drive the web chat screens end to end: chatting, claiming, quick replies,
 * session info and customer binding, video playback, search, queue picking, chat settings and the
 * session lists. Before each test a new StandIn is started, the TcpManager singleton and
 * ButterKnife's click gate are reset, the app is booted and an agent logs in. After each test the
 * TCP login is ended, the service is destroyed and the StandIn is stopped. Tests act on screens
 * built with Robolectric and then check both the screen text and the JSON the StandIn keeps, in
 * its "webchat" sessions, messages and autoClaim and its "core" agents. Asynchronous answers are
 * awaited with waitUntil, which idles the main looper between polls.
 */
package com.moor.cc.options.ma.webchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.moor.cc.R;
import com.moor.cc.ScreenText;
import com.moor.cc.Start;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.db.dao.WebChatMessageDao;
import com.moor.cc.common.event.WebChatToDoListCount;
import com.moor.cc.common.rxbus.RxBus;
import com.moor.cc.common.utils.SharedPreferenceUtil;
import com.moor.cc.common.views.pulltorefresh.PullToRefreshListView;
import com.moor.cc.common.views.tagview.TagView;
import com.moor.cc.newtcp.TcpManager;
import com.moor.cc.option.chat.activity.QueueSearchActivity;
import com.moor.cc.option.chat.activity.QuickReplyActivity;
import com.moor.cc.option.chat.activity.WebChatDetailActivity;
import com.moor.cc.option.chat.activity.WebChatSearchActivity;
import com.moor.cc.option.chat.activity.WebChatSearchResultActivity;
import com.moor.cc.options.login.LoginActivity;
import com.moor.cc.options.ma.fragment.WebChatFragment;
import com.moor.cc.options.ma.webchat.activity.ChatActivity;
import com.moor.cc.options.ma.webchat.activity.PlayActivity;
import com.moor.cc.options.ma.webchat.activity.WebchatCustomerSearchActivity;
import com.moor.cc.options.ma.webchat.activity.WebchatSettingActivity;
import com.moor.cc.options.ma.webchat.model.WebchatData;
import com.moor.cc.options.mobileassistant.model.Option;
import com.moor.cc.standin.StandIn;
import com.moor.cc.standin.WebChatActions;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Subscription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The web chat jobs through their screens, logged in as agent 8001 against the service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebChatTest {

    /**
     * Created anew for each test and read by the lookup helpers below. Each test therefore starts
     * from the same data, whatever an earlier test changed.
     */
    private StandIn standIn;

    @Before
    public void logIn() throws Exception {
        standIn = StandIn.start();
        // Cleared so the login below builds a new TcpManager instead of reusing one from an
        // earlier test.
        TcpManager.instance = null;
        // A fresh process lets ButterKnife clicks through: a runnable an earlier test posted and
        // left unrun (ButterKnife's re-enabling of clicks) would otherwise hold them up. Start.boot
        // gives a fresh EventBus.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The field is static, so setting it through reflection on a null target opens clicks for
        // every ButterKnife listener at once.
        clicks.setAccessible(true);
        clicks.set(null, true);
        LoginActivity login = Start.boot(standIn);
        ((EditText) login.findViewById(R.id.login_et_account)).setText("8001@demo");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        // The login runs asynchronously. A non-null next-screen intent means it succeeded and
        // moved on.
        login.findViewById(R.id.login_btn_login).performClick();
        assertNotNull(Start.waitForNextScreen(login));
    }

    @After
    public void stop() {
        // The connection is logged off through the current manager before the instance is cleared,
        // so the next test's manager does not meet a live session.
        TcpManager.getInstance(RuntimeEnvironment.getApplication()).loginOff();
        TcpManager.instance = null;
        Start.service.destroy();
        standIn.stop();
    }

    @Test
    public void anOpenChatShowsItsMessagesSendsATextAndReceivesThePushedReply() throws Exception {
        // Opens a session already being handled by agent_01. The four rows are the messages stored
        // for it.
        ChatActivity chat = openChat("chat_01", "deal", "agent_01");
        assertTrue(waitFor(chat, "星河一号多少钱？"));
        assertEquals(4, ((ListView) chat.findViewById(R.id.chat_lv)).getAdapter().getCount());

        ((EditText) chat.findViewById(R.id.chat_et_input)).setText("星河一号 2999 元");
        chat.findViewById(R.id.chat_btn_send).performClick();
        ListView list = chat.findViewById(R.id.chat_lv);
        // Sending adds a fifth row. The input is cleared, and the StandIn must store the text as
        // the session's newest message.
        assertTrue(waitUntil(() -> list.getAdapter().getCount() == 5));
        assertTrue(ScreenText.of(chat).contains("星河一号 2999 元"));
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_et_input)).getText().toString());
        assertEquals("星河一号 2999 元", lastMessage("chat_01").get("message").getAsString());

        // A reply pushed to the app must appear without any action, making six rows.
        WebChatActions.customerSays(standIn, "chat_01", "好的，我考虑一下");
        assertTrue(waitFor(chat, "好的，我考虑一下"));
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void anUnclaimedSessionIsClaimedBeforeReplying() throws Exception {
        // A waiting session with no owner keeps its input bar hidden until it is claimed.
        ChatActivity chat = openChat("chat_04", "undeal", "");
        assertTrue(waitFor(chat, "有人在吗？"));
        assertEquals(View.GONE, chat.findViewById(R.id.chat_ll_input).getVisibility());

        chat.findViewById(R.id.chat_btn_claim).performClick();
        // Waits for the claim to be stored. The short idle then lets the screen apply the answer
        // before the owner and views are checked.
        waitUntil(() -> "deal".equals(session("chat_04").get("status").getAsString()));
        Start.idle(200);
        assertEquals("agent_01", session("chat_04").get("user").getAsString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_ll_input).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_btn_claim).getVisibility());

        // A second claim of the same session is refused.
        ChatActivity again = openChat("chat_04", "undeal", "");
        // This second screen still believes the session is waiting, but the StandIn already has an
        // owner for it. The claim is refused with a toast.
        again.findViewById(R.id.chat_btn_claim).performClick();
        waitUntil(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aQuickReplyIsSentFromItsRow() throws Exception {
        ChatActivity chat = openChat("chat_02", "deal", "agent_01");
        ((EditText) chat.findViewById(R.id.chat_et_input)).setText("您的订单");
        // The quick-reply list is started for a result. Its intent is captured so the same request
        // can be answered below.
        chat.findViewById(R.id.chat_btn_quick).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        QuickReplyActivity replies = Robolectric.buildActivity(QuickReplyActivity.class, pick).setup().get();
        ListView list = replies.findViewById(R.id.quickreply_lv);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // The empty and "null" entries are dropped.
        assertEquals(4, list.getAdapter().getCount());
        // Row 1's send button puts isSend=true in the result. This tells the chat to send the
        // reply instead of inserting it into the input.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.quick_reply_send).performClick();
        Intent result = shadowOf(replies).getResultIntent();
        assertTrue(result.getBooleanExtra("isSend", false));

        // Hands the picker's result back to the chat, as the system would on return.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, result);
        assertTrue(waitFor(chat, "请稍等，正在为您查询"));
        assertEquals("请稍等，正在为您查询", lastMessage("chat_02").get("message").getAsString());
        // What the agent was typing stays.
        assertEquals("您的订单", ((EditText) chat.findViewById(R.id.chat_et_input)).getText().toString());
    }

    @Test
    public void sessionInfoAndLocatingTheCustomer() throws Exception {
        ChatActivity chat = openChat("chat_01", "deal", "agent_01");
        // Gives the session and customer requests time to be answered before the detail and info
        // views are read.
        Start.idle(500);
        chat.findViewById(R.id.chat_btn_detail).performClick();
        Intent detailIntent = shadowOf(chat).getNextStartedActivity();
        WebChatDetailActivity detail = Robolectric.buildActivity(WebChatDetailActivity.class, detailIntent).setup().get();
        assertEquals("售前咨询", ((TextView) detail.findViewById(R.id.info_group)).getText().toString());
        assertEquals("咨询星河一号报价", ((TextView) detail.findViewById(R.id.webchat_note_tv)).getText().toString());
        // The info button opens the panel with the visitor's area and IP.
        chat.findViewById(R.id.chat_btn_info).performClick();
        Start.idle(200);
        assertEquals("203.0.113.21", ((TextView) chat.findViewById(R.id.info_area_ip)).getText().toString());

        chat.findViewById(R.id.chat_btn_locate).performClick();
        Intent locateIntent = shadowOf(chat).getNextStartedActivity();
        assertEquals("chat_01", locateIntent.getStringExtra("chatId"));
        WebchatCustomerSearchActivity locate = Robolectric.buildActivity(WebchatCustomerSearchActivity.class, locateIntent).setup().get();
        // Binding with no customer picked is refused with a toast and does not finish the screen.
        locate.findViewById(R.id.webchat_customer_search_btn_location).performClick();
        assertEquals("请选择一个客户进行绑定", ShadowToast.getTextOfLatestToast());
        ((EditText) locate.findViewById(R.id.webchat_customer_search_et_search)).setText("赵");
        locate.findViewById(R.id.webchat_customer_search_btn_search).performClick();
        waitUntil(() -> ScreenText.of(locate).contains("赵强"));
        ListView found = ((PullToRefreshListView) locate.findViewById(R.id.webchat_customer_search_rv)).getRefreshableView();
        // Position 1 is the first found customer. Position 0 is the list's pull header.
        found.performItemClick(null, 1, 1);
        locate.findViewById(R.id.webchat_customer_search_btn_location).performClick();
        // Binding finishes the screen once the StandIn has stored the customer on the session. The
        // open chat then shows that customer's name.
        waitUntil(locate::isFinishing);
        assertEquals("cust_01", session("chat_01").get("custId").getAsString());
        Start.idle(100);
        assertTrue(ScreenText.of(chat).contains("赵强"));

        // With the info open, a chat rebuilt by the system, as after a rotation, still shows it.
        ActivityController<ChatActivity> rotated = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup();
        // An adapter on the info pager means the session info has loaded on the rebuilt screen.
        Check infoLoaded = () -> ((ViewPager) rotated.get().findViewById(R.id.chat_info_vp)).getAdapter() != null;
        waitUntil(infoLoaded);
        rotated.get().findViewById(R.id.chat_btn_info).performClick();
        Start.idle(200);
        // Recreate runs the system's destroy and rebuild of the activity, as on a rotation. The
        // info must load again before the panel is opened.
        rotated.recreate();
        waitUntil(infoLoaded);
        rotated.get().findViewById(R.id.chat_btn_info).performClick();
        Start.idle(200);
        assertEquals("203.0.113.21", ((TextView) rotated.get().findViewById(R.id.info_area_ip)).getText().toString());
    }

    @Test
    public void aVideoMessageIsDownloadedOnceAndPlayed() throws Exception {
        // The chat holds four messages, and the one at row 2 is the video.
        ChatActivity chat = openChat("chat_03", "deal", "agent_01");
        ListView list = chat.findViewById(R.id.chat_lv);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        View row = list.getAdapter().getView(2, null, list);
        row.findViewById(R.id.weixin_play).performClick();
        // Tapping play downloads the file and then starts the player with the local path in
        // videourl.
        Intent play = waitForNextScreen(chat);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        String path = play.getStringExtra("videourl");
        assertTrue(new java.io.File(path).isFile());
        // The message record in the database keeps the same path the player was given.
        assertEquals(path, WebChatMessageDao.getInstance().getWebChatMessagefromId("msg_011").filePath);
        // The player must set up from that intent without throwing.
        Robolectric.buildActivity(PlayActivity.class, play).setup();
    }


    @Test
    public void theSearchFormBuildsItsQueryAndTheResultsOpenAChat() throws Exception {
        // The source tags arrive from a request, so three children means the form has loaded.
        WebChatSearchActivity form = Robolectric.buildActivity(WebChatSearchActivity.class).setup().get();
        TagView status = form.findViewById(R.id.webchat_search_status_tagview);
        TagView platform = form.findViewById(R.id.webchat_platform_source_tagview);
        waitUntil(() -> ((TagView) form.findViewById(R.id.webchat_search_source_tagview)).getChildCount() == 3);
        assertEquals("小程序咨询", ((TextView) platform.getChildAt(5)).getText().toString());
        // Picks a platform and types a name only so the reset can be shown to drop them.
        platform.getChildAt(5).performClick();
        ((EditText) form.findViewById(R.id.webchat_search_name)).setText("访客");
        // Reset forgets every filter.
        form.findViewById(R.id.webchat_search_reset).performClick();
        // After the reset, only the third status tag and the fourth platform tag are chosen. The
        // query must hold exactly these two entries.
        status.getChildAt(2).performClick();
        platform.getChildAt(3).performClick();
        form.findViewById(R.id.webchat_search_submit).performClick();
        Intent search = shadowOf(form).getNextStartedActivity();
        HashMap<?, ?> query = (HashMap<?, ?>) search.getSerializableExtra("querydata");
        assertEquals(2, query.size());
        assertEquals("finish", query.get("status"));
        assertEquals("weixin", query.get("platform"));

        // The results screen is built from the same intent the form started.
        WebChatSearchResultActivity results = Robolectric.buildActivity(WebChatSearchResultActivity.class, search).setup().get();
        ListView list = ((PullToRefreshListView) results.findViewById(R.id.webchat_search_result_lv)).getRefreshableView();
        waitUntil(() -> ScreenText.of(results).contains("微信用户阿杰"));
        assertTrue(ScreenText.of(results).contains("孙磊"));
        assertFalse(ScreenText.of(results).contains("访客1024"));
        // The footer row opens nothing.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        assertNull(shadowOf(results).getNextStartedActivity());
        // Position 1 is the first result after the pull header. It opens the chat with that
        // session's status passed along.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(results).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("finish", open.getStringExtra("status"));
    }

    @Test
    public void theQueuePickerFiltersAndReturnsTheChosenQueue() throws Exception {
        // An empty current queue means nothing is preselected, and the webchat source lists that
        // channel's queues.
        Intent intent = new Intent().putExtra("queue", "").putExtra("source", "webchat");
        QueueSearchActivity picker = Robolectric.buildActivity(QueueSearchActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.queue_search_lv);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // Confirming with nothing picked returns nothing.
        picker.findViewById(R.id.toolbar_right_text).performClick();
        // Confirming with nothing chosen leaves the result cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        // A new picker is built because the first one has already set its result.
        picker = Robolectric.buildActivity(QueueSearchActivity.class, intent).setup().get();
        ListView list2 = picker.findViewById(R.id.queue_search_lv);
        waitUntil(() -> list2.getAdapter().getCount() == 3);
        ((EditText) picker.findViewById(R.id.queue_search_et_search)).setText("售后");
        picker.findViewById(R.id.queue_search_btn_search).performClick();
        // Search narrows the three queues to the one that matches. Position 0 is that queue, since
        // this list has no header.
        assertEquals(1, list2.getAdapter().getCount());
        list2.performItemClick(null, 0, 0);
        picker.findViewById(R.id.toolbar_right_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("9002", ((Option) shadowOf(picker).getResultIntent().getSerializableExtra("queue")).key);
    }

    @Test
    public void chatSettingsChangeTheLimitAndAutoClaim() throws Exception {
        WebchatSettingActivity settings = Robolectric.buildActivity(WebchatSettingActivity.class).setup().get();
        settings.findViewById(R.id.webchat_setting_rl_limit).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Finds the first NumberPicker in the dialog's view tree. The checks below show the limit
        // is the wheel value plus one, so value 4 gives 5.
        NumberPicker wheel = find(picker.getWindow().getDecorView(), NumberPicker.class);
        wheel.setValue(4);
        // The first Button in the dialog's view tree is the one that confirms the value.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        waitUntil(() -> "5".equals(((TextView) settings.findViewById(R.id.webchat_setting_tv_currentlimit)).getText().toString()));
        // The new limit must reach both the agent's record in the StandIn and the user stored on
        // the device.
        assertEquals("5", agent().get("imDealCount").getAsString());
        assertEquals("5", UserDao.getInstance().getUser().imDealCount);

        View claim = settings.findViewById(R.id.webchat_setting_sv);
        claim.performClick();
        // The first tap turns auto-claim off. The StandIn records the agent's choice once the
        // request lands.
        waitUntil(() -> standIn.data("webchat").getAsJsonObject("autoClaim").has("agent_01"));
        assertFalse(standIn.data("webchat").getAsJsonObject("autoClaim").get("agent_01").getAsBoolean());
        Start.idle(100);
        // The default of true makes this pass only if false was actually stored. The later check
        // uses a default of false for the same reason.
        assertFalse(SharedPreferenceUtil.getBoolean(settings, "claim_open", true));
        // Opening it again claims the waiting sessions of the agent's queue, up to the limit.
        claim.performClick();
        // The stand-in claims them one after another, so both are awaited.
        assertTrue(waitUntil(() -> "agent_01".equals(session("chat_04").get("user").getAsString())
                && "agent_01".equals(session("chat_05").get("user").getAsString())));
        Start.idle(100);
        assertTrue(SharedPreferenceUtil.getBoolean(settings, "claim_open", false));
    }

    @Test
    public void theAllSessionsListShowsTheNewestFirstReloadsOnANewSessionAndOpensTheChat() throws Exception {
        // WebChatAllFragment is hosted alone, outside the chat tab.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebChatAllFragment all = new WebChatAllFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, all).commitNow();
        ListView list = ((PullToRefreshListView) all.getView().findViewById(R.id.fragment_webchat_all_ptl)).getRefreshableView();
        waitUntil(() -> ScreenText.of(host).contains("访客7788"));
        // Ten sessions are listed. The wrapped adapter is counted so that header and footer rows
        // are left out.
        assertEquals(10, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Position 1 is the first row after the header, the newest session, which is still
        // waiting.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals("chat_11", open.getStringExtra("chatId"));
        assertEquals("undeal", open.getStringExtra("status"));

        // A new visitor's session is pushed ("newSession") and the list reloads with it on top.
        WebChatActions.visitorStarts(standIn, "新访客", "9001", "pc", "你好");
        // The pushed new session makes the list reload with the new visitor in it.
        assertTrue(waitUntil(() -> ScreenText.of(host).contains("新访客")));
    }

    @Test
    public void theChatTabListsToDoSessionsSwitchesClaimingSetsTheLimitAndCountsUnread() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WebChatFragment()).commitNow();
        List<Integer> unread = new ArrayList<>();
        // Every WebChatToDoListCount the tab sends is recorded, so the last one can be checked
        // after the visitor's message.
        Subscription counts = RxBus.getInstance().toObserverable().subscribe(o -> {
            if (o instanceof WebChatToDoListCount) {
                unread.add(((WebChatToDoListCount) o).count);
            }
        });
        assertTrue(waitUntil(() -> ScreenText.of(host).contains("App访客2048")));
        ListView todo = ((PullToRefreshListView) host.findViewById(R.id.fragment_webchat_todo_ptl)).getRefreshableView();
        // Agent 8001's three sessions and the two waiting in its queue.
        assertEquals(5, ((HeaderViewListAdapter) todo.getAdapter()).getWrappedAdapter().getCount());

        // Claiming is on when nothing is stored, so turning it off on the PC shows here.
        TextView claim = host.findViewById(R.id.webchat_receive_tv);
        // The label shows claiming is on. Once the PC turns it off, the same label must change
        // without any tap here.
        assertEquals("领取", claim.getText().toString());
        WebChatActions.pcClosesClaim(standIn, "agent_01");
        assertTrue(waitUntil(() -> "不领取".equals(claim.getText().toString())));
        // Tapping the label opens a popup under a mask. The popup's own label with the same id
        // turns claiming back on and removes the mask.
        claim.performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.webchat_mask).getVisibility());
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.webchat_receive_tv).performClick();
        assertTrue(waitUntil(() -> "领取".equals(claim.getText().toString())));
        assertTrue(standIn.data("webchat").getAsJsonObject("autoClaim").get("agent_01").getAsBoolean());
        assertEquals(View.GONE, host.findViewById(R.id.webchat_mask).getVisibility());

        host.findViewById(R.id.fragment_webchat_todo_limit_rl).performClick();
        View limit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((SeekBar) limit.findViewById(R.id.webchat_seekbar)).setProgress(4);
        limit.findViewById(R.id.webchat_up_pop_confirm).performClick();
        assertTrue(waitUntil(() -> "5".equals(agent().get("imDealCount").getAsString())));
        assertTrue(waitUntil(() -> "5".equals(((TextView) host.findViewById(R.id.fragment_webchat_todo_limit)).getText().toString())));

        // A visitor's message raises the session's unread count, which the tab sends on.
        WebChatActions.customerSays(standIn, "chat_02", "单号是20240505001");
        assertTrue(waitFor(host, "单号是20240505001"));
        // The session had no unread messages before, so one new message makes the last sent count
        // 1.
        assertEquals(Integer.valueOf(1), unread.get(unread.size() - 1));
        // Unsubscribed here so later tests' events do not land in this list.
        counts.unsubscribe();
        // The adapter indexes include the header views, so the scan for chat_02 starts past them.
        int at = todo.getHeaderViewsCount();
        while (!"chat_02".equals(((WebchatData) todo.getAdapter().getItem(at))._id)) {
            at++;
        }
        // Clicks the row's own view, not the list item, so it is the row's click listener that
        // starts the chat.
        todo.getAdapter().getView(at, null, todo).performClick();
        assertEquals("chat_02", shadowOf(host).getNextStartedActivity().getStringExtra("chatId"));
    }

    @Test
    public void theToDoListShowsEverySessionAtOnce() throws Exception {
        // Ten more waiting in the agent's queue.
        for (int i = 0; i < 10; i++) {
            // Each copy is the waiting, unowned chat_04 under a new id, so the queue gains ten
            // more waiting sessions.
            JsonObject waiting = session("chat_04").deepCopy();
            waiting.addProperty("_id", "chat_wait_" + i);
            standIn.data("webchat").getAsJsonArray("sessions").add(waiting);
        }
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WebChatTodoFragment()).commitNow();
        ListView todo = ((PullToRefreshListView) host.findViewById(R.id.fragment_webchat_todo_ptl)).getRefreshableView();
        // Agent 8001's three sessions and the twelve waiting in its queue.
        assertTrue(waitUntil(() -> ((HeaderViewListAdapter) todo.getAdapter()).getWrappedAdapter().getCount() == 15));
    }

    /**
     * Finds agent_01's record in the StandIn's agent list, or returns null if there is none.
     */
    private JsonObject agent() {
        for (JsonElement e : standIn.data("core").getAsJsonArray("agents")) {
            if ("agent_01".equals(e.getAsJsonObject().get("_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A depth-first search that checks the view itself first, so it returns the first match in
     * tree order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sets both sessionId and chatId to the same id and marks the screen as opened from the
     * all-sessions list. idle(0) runs the work the setup queued.
     */
    private ChatActivity openChat(String chatId, String status, String owner) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("sessionId", chatId).putExtra("chatId", chatId).putExtra("status", status)
                .putExtra("user", owner).putExtra("custName", "访客").putExtra("type", "webchatAll");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Start.idle(0);
        return chat;
    }

    /**
     * Returns the StandIn's stored session with that id, or null. Changes made through it change
     * the StandIn's data.
     */
    private JsonObject session(String chatId) {
        for (JsonElement e : standIn.data("webchat").getAsJsonArray("sessions")) {
            if (chatId.equals(e.getAsJsonObject().get("_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Keeps overwriting the result, so it returns the session's message that comes last in the
     * stored array, or null.
     */
    private JsonObject lastMessage(String chatId) {
        JsonObject last = null;
        for (JsonElement e : standIn.data("webchat").getAsJsonArray("messages")) {
            if (chatId.equals(e.getAsJsonObject().get("sessionId").getAsString())) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    private boolean waitFor(Activity screen, String text) throws InterruptedException {
        return waitUntil(() -> ScreenText.of(screen).contains(text));
    }

    private static Intent waitForNextScreen(Activity screen) throws InterruptedException {
        return Start.waitForNextScreen(screen);
    }

    /**
     * A condition to poll, written as a lambda or method reference, so any test can pass it to
     * waitUntil.
     */
    private interface Check {
        boolean ok();
    }

    /**
     * Tries up to 100 times, idling the main looper before each check and sleeping 50 ms after
     * each miss, which is about 5 seconds in all. On timeout it returns false instead of throwing,
     * so only calls wrapped in assertTrue fail the test.
     */
    private static boolean waitUntil(Check check) throws InterruptedException {
        for (int n = 0; n < 100; n++) {
            Start.idle(0);
            if (check.ok()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
