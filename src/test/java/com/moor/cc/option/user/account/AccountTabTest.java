/*
 * Drives the account tab of MainDrawerActivity under Robolectric against a StandIn session,
 * checking that tab rows start their screens, the unread dot follows the notice data, customer
 * service connects or is refused, the settings screens clear the cache and log off, and edits to
 * personal info and push switches reach StandIn's data. setUp gives each test a freshly logged-in
 * session and a newly added AccountFragment, and tearDown quits the IM chat manager before
 * stopping StandIn. Tests change StandIn's JSON data in place to steer what the app fetches next,
 * then read that data back to confirm what the app sent. The helpers read started intents, the
 * peer dialog fragment and StandIn's agent and push records.
 */
package com.moor.cc.option.user.account;

import static com.moor.cc.MiscTestSupport.next;
import static com.moor.cc.MiscTestSupport.parcelled;
import static com.moor.cc.MiscTestSupport.texts;
import static com.moor.cc.MiscTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import com.moor.cc.common.db.dao.ConfigDao;
import com.moor.cc.common.utils.SPUtils;
import com.moor.cc.common.utils.SharedPreferenceUtil;
import com.moor.cc.options.aboutme.AboutMeActivity;
import com.moor.cc.options.setting.MeActivity;
import com.moor.cc.options.setting.NewMsgSettingActivity;
import com.moor.cc.options.setting.PushSettingActivity;
import com.moor.cc.options.setup.activity.ClipImageViewActivity;
import com.moor.cc.options.setup.activity.EditActivity;
import com.moor.cc.options.update.UpdateActivity;
import java.io.File;
import java.io.FileOutputStream;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.m7.imkfsdk.chat.ChatActivity;
import com.m7.imkfsdk.chat.PeerDialogV4;
import com.moor.cc.MiscTestSupport;
import com.moor.cc.R;
import com.moor.cc.Start;
import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.options.login.LoginActivity;
import com.moor.cc.options.ma.report.ReportActivity01;
import com.moor.cc.options.ma.report.activity.CallReportActivity;
import com.moor.cc.options.main.MainDrawerActivity;
import com.moor.cc.standin.StandIn;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.requesturl.RequestUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The account tab on the main screen, its rows, customer service and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {

    /**
     * The running session from the login helper; its data() JSON is both read and changed in place
     * by the tests.
     */
    private StandIn standIn;
    private MainDrawerActivity main;
    private AccountFragment tab;

    @Before
    public void setUp() throws Exception {
        // A static flag that the customer service tests check afterwards, so it is set off here
        // and each test starts from the same value.
        MobileApplication.isKFSDK = false;
        // Logs in as 8001@demo and returns the StandIn the app now talks to.
        standIn = MiscTestSupport.loggedIn("8001@demo", "123456");
        main = Robolectric.buildActivity(MainDrawerActivity.class, MiscTestSupport.main).setup().get();
        tab = new AccountFragment();
        // commitNow attaches the fragment synchronously, so tab.getView() is non-null as soon as
        // setUp returns.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, tab).commitNow();
        Start.idle(0);
    }

    @After
    public void tearDown() {
        // IMChatManager is a singleton reached through getInstance, so a chat session opened by a
        // customer service test is ended here rather than carried into the next test.
        IMChatManager.getInstance().quit();
        MiscTestSupport.stop(standIn);
        Start.idle(200);
    }

    /**
     * Each call consumes one intent from the shadow's queue of started activities, so calls return
     * intents in start order. The result is the short class name, such as
     * ".options.setting.MeActivity", or null when nothing was started.
     */
    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void tabShowsTheUserAndOpensEachRow() {
        // The name and extension shown on the tab belong to the logged-in agent.
        assertEquals("张伟", text(R.id.account_detail_tv_name));
        assertEquals("8001", text(R.id.account_detail_tv_code));

        // rows and screens are paired by index: clicking rows[i] must start exactly screens[i],
        // and toolbar_right_img opens the notification centre.
        int[] rows = {R.id.account_detail_rl_avatar, R.id.account_detail_rl_workbench, R.id.account_detail_rl_report,
                R.id.account_detail_rl_contact, R.id.account_detail_rl_setting, R.id.toolbar_right_img};
        String[] screens = {".options.setting.MeActivity", ".options.ma.activity.WorkBanchActivity",
                ".options.ma.report.ReportActivity01", ".options.contacts.activity.ContactsActivity",
                ".option.user.account.AccountSettingActivity", ".options.notification.NotificationActivity"};
        for (int i = 0; i < rows.length; i++) {
            // started() consumes the intent, so each pass sees only the activity its own click
            // started.
            tab.getView().findViewById(rows[i]).performClick();
            assertEquals(screens[i], started());
            // Runs posted work between clicks, so work left by one click, such as the re-arming of
            // debounced clicks, is done before the next row is clicked.
            Start.idle(0);
        }
        // The avatar image itself, not its row, fires a gallery pick with ACTION_PICK instead of
        // opening a screen.
        tab.getView().findViewById(R.id.account_detail_ri_avatar).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void unreadDotFollowsTheNoticesOnCreationAndOnReturnFromTheCentre() throws Exception {
        View dot = tab.getView().findViewById(R.id.toolbar_notif_isread);
        // StandIn's notices start with at least one unread, so the dot must show once the fragment
        // has loaded them.
        waitFor("dot for the unread notices", dot::isShown);
        // The unread state is also kept in SPUtils under "unread".
        assertTrue(SPUtils.getInstance().getBoolean("unread"));
        // All read, then only notice_23 unread, on the second page.
        for (String unread : new String[]{"", "notice_23"}) {
            // Opening the centre yields the intent that receiveResult needs to hand a result back
            // to main.
            tab.getView().findViewById(R.id.toolbar_right_img).performClick();
            Intent centre = shadowOf(main).getNextStartedActivity();
            // Marks each notice read unless its _id equals unread. With "" no _id matches, so
            // every notice becomes read; with "notice_23" only that one stays unread.
            for (JsonElement e : standIn.data("misc").getAsJsonArray("notifications")) {
                e.getAsJsonObject().addProperty("isRead", !unread.equals(e.getAsJsonObject().get("_id").getAsString()));
            }
            // Left with the device's back key, then with the toolbar's arrow.
            shadowOf(main).receiveResult(centre, unread.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
            // The dot must hide when all notices are read (RESULT_CANCELED pass) and show when one
            // is unread (RESULT_OK pass), so the tab refetches on return whatever the result code.
            waitFor("dot follows", () -> dot.isShown() == !unread.isEmpty());
        }
    }

    @Test
    public void customerServiceWithSeveralPeersAsksWhichAndChats() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // words collects the actions of received broadcasts. The filter admits only
        // "action_online", so the list fills only when that broadcast is sent.
        List<String> words = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                words.add(intent.getAction());
            }
        }, new IntentFilter("action_online"), Context.RECEIVER_NOT_EXPORTED);

        // With several queues available, the click shows PeerDialogV4 for choosing one rather than
        // opening a chat directly.
        tab.getView().findViewById(R.id.account_detail_rl_service).performClick();
        waitFor("peer dialog", () -> peerDialog() != null);
        // The flag turns true once the SDK has started.
        assertTrue(MobileApplication.isKFSDK);
        // Takes the first entry of StandIn's sdkSessions map and checks the session was opened
        // with the app key and with the agent's extension as userId.
        JsonObject session = standIn.data("misc").getAsJsonObject("sdkSessions").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("YOUR_APP_KEY", session.get("accessId").getAsString());
        assertEquals("8001", session.get("userId").getAsString());

        ListView peers = ((AlertDialog) peerDialog().getDialog()).getListView();
        // The expected labels are the three queues in list order.
        assertEquals("售前咨询|售后服务|技术支持|", texts(peers));
        // Item 1 is the second queue, so the chat intent must carry queue_02 as PeerId.
        shadowOf(peers).performItemClick(1);
        Intent chatIntent = shadowOf(main).getNextStartedActivity();
        assertEquals("queue_02", chatIntent.getStringExtra("PeerId"));
        // Robolectric only records started activities and does not launch them, so the chat screen
        // is built here from the captured intent.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, parcelled(chatIntent)).setup().get();
        chat.input.setText("你好，空调坏了");
        chat.send.performClick();
        // The chat shows each line as "display name: text", so the agent's own message appears
        // under 张伟.
        waitFor("chat line", () -> chat.getLines().contains("张伟: 你好，空调坏了"));
        // The first sdkMessages entry is this message, and it must be addressed to the chosen
        // queue.
        JsonObject message = standIn.data("misc").getAsJsonArray("sdkMessages").get(0).getAsJsonObject();
        assertEquals("queue_02", message.get("peer").getAsString());
        // The online broadcast can come after the message, so it is waited for last.
        waitFor("session online", () -> words.contains("action_online"));
    }

    @Test
    public void customerServiceRefusedWhenDownThenOnePeerOpensTheChat() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The live port is saved so it can be restored for the second half of the test.
        int live = RequestUrl.baseTcpPort;
        // The socket binds a free port and is closed at the end of the try block, so baseTcpPort
        // then points at a port with no listener and the SDK's connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            RequestUrl.baseTcpPort = closed.getLocalPort();
        }
        tab.getView().findViewById(R.id.account_detail_rl_service).performClick();
        // The refusal shows the init-failure toast, leaves the flag false and removes the fragment
        // tagged "loading".
        waitFor("refused", () -> "客服初始化失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MobileApplication.isKFSDK);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("loading"));

        // The live port is restored before the retry.
        RequestUrl.baseTcpPort = live;
        // Marks every queue except queue_01 as deleted, leaving a single peer.
        for (JsonElement queue : standIn.data("core").getAsJsonArray("queues")) {
            if (!"queue_01".equals(queue.getAsJsonObject().get("_id").getAsString())) {
                queue.getAsJsonObject().addProperty("isdel", true);
            }
        }
        tab.getView().findViewById(R.id.account_detail_rl_service).performClick();
        // With one peer there is no chooser and the chat starts directly. peekNextStartedActivity
        // leaves the intent queued, so started() below still sees it.
        waitFor("chat opened", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && "queue_01".equals(next.getStringExtra("PeerId"));
        });
        assertEquals("com.m7.imkfsdk.chat.ChatActivity", started());
    }

    @Test
    public void settingsOpenTheirScreensClearTheCacheAndLogOff() throws Exception {
        tab.getView().findViewById(R.id.account_detail_rl_setting).performClick();
        AccountSettingActivity settings = next(main, AccountSettingActivity.class);
        // Rows and screens are paired by index, as on the tab.
        int[] rows = {R.id.setting_rl_push, R.id.setting_rl_newmsg, R.id.setting_rl_webchat, R.id.setting_rl_aboutme};
        String[] screens = {".options.setting.PushSettingActivity", ".options.setting.NewMsgSettingActivity",
                ".options.ma.webchat.activity.WebchatSettingActivity", ".options.aboutme.AboutMeActivity"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i], shadowOf(settings).getNextStartedActivity().getComponent().getShortClassName());
            Start.idle(0);
        }

        // 2048 bytes in the cache directory give the cache a non-zero size and a file whose
        // removal can be checked.
        File cached = new File(settings.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        settings.findViewById(R.id.setting_rl_delete).performClick();
        // The dialog appears through posted work, so the test waits for it rather than reading it
        // at once.
        waitFor("cache dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("缓存大小:"));
        // Confirming clears the cache: the success toast shows and the written file is gone.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        Start.idle(0);
        // The call report is opened after clearing to show that its data still loads from StandIn.
        tab.getView().findViewById(R.id.account_detail_rl_report).performClick();
        ReportActivity01 hub = next(main, ReportActivity01.class);
        hub.findViewById(R.id.report_rl_call).performClick();
        CallReportActivity report = next(hub, CallReportActivity.class);
        waitFor("report after clearing", () -> texts(report.findViewById(R.id.report_call_fragmet)).contains("张伟|2|1|00:08:51|"));

        // While logged in, StandIn maps the connection id kept in InfoDao to agent_01.
        String connection = InfoDao.getInstance().getConnectionId();
        assertEquals("agent_01", standIn.agentOfConnection(connection));
        // Log off, then confirm in the dialog it shows.
        settings.findViewById(R.id.setting_rl_loginoff).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(settings, LoginActivity.class);
        // Logging off clears the stored user's _id and ends the connection, so StandIn no longer
        // maps it to an agent.
        assertNull(UserDao.getInstance().getUser()._id);
        assertNull(standIn.agentOfConnection(connection));
        assertEquals(R.id.login_btn_login, login.findViewById(R.id.login_btn_login).getId());
    }

    @Test
    public void personalInfoEditsNameNicknameAndAvatar() throws Exception {
        tab.getView().findViewById(R.id.account_detail_rl_avatar).performClick();
        MeActivity me = next(main, MeActivity.class);
        assertEquals("张伟", ((TextView) me.findViewById(R.id.me_tv_name)).getText().toString());
        assertEquals("管理员", ((TextView) me.findViewById(R.id.me_tv_role)).getText().toString());
        // The department arrives after the screen is built, so it is waited for while the name and
        // role are read at once.
        waitFor("department", () -> "销售部".equals(((TextView) me.findViewById(R.id.me_tv_dept)).getText().toString()));

        me.findViewById(R.id.me_rl_name).performClick();
        EditActivity edit = next(me, EditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_et)).setText("张伟伟");
        edit.findViewById(R.id.edit_btn_save).performClick();
        // The saved name must first reach StandIn's agent record and then show on MeActivity, and
        // the edit screen closes itself.
        waitFor("name on the service", () -> "张伟伟".equals(agent().get("displayName").getAsString()));
        waitFor("name shown", () -> "张伟伟".equals(((TextView) me.findViewById(R.id.me_tv_name)).getText().toString()));
        assertTrue(edit.isFinishing());

        me.findViewById(R.id.me_rl_nickName).performClick();
        EditActivity nick = next(me, EditActivity.class);
        ((EditText) nick.findViewById(R.id.edit_et)).setText("小张");
        nick.findViewById(R.id.edit_btn_save).performClick();
        // Only the shown nickname is checked.
        waitFor("nickname shown", () -> "小张".equals(((TextView) me.findViewById(R.id.me_tv_nickName)).getText().toString()));

        // the avatar: picked from the gallery on the account tab, cropped, stored on the service
        File picture = new File(main.getFilesDir(), "picked.png");
        // A 300 by 200 PNG in the app's files directory serves as the picked image.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tab.getView().findViewById(R.id.account_detail_ri_avatar).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // Feeding the pick intent a result whose data is the file's Uri acts as the gallery
        // returning a choice.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ClipImageViewActivity clip = next(main, ClipImageViewActivity.class);
        clip.findViewById(R.id.clip_btn_ok).performClick();
        // The avatar is stored on StandIn as a Uri ending in avatar_agent_01.png; the file behind
        // that Uri is decoded to check its size.
        waitFor("avatar on the service", () -> agent().get("im_icon").getAsString().endsWith("avatar_agent_01.png"));
        Bitmap stored = BitmapFactory.decodeFile(Uri.parse(agent().get("im_icon").getAsString()).getPath());
        // The 300 by 200 pick is stored as a 200 by 200 square, the shorter side.
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
    }

    @Test
    public void pushAndMessageSettingsKeepTheirSwitches() throws Exception {
        Intent intent = new Intent(main, PushSettingActivity.class);
        // Built directly from an explicit intent rather than through the tab.
        PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class, intent).setup().get();
        push.findViewById(R.id.push_setting_sv_erp).performClick();
        // Turning the order push off saves erp_push_open as false, records open false on StandIn
        // and hides the order push options below the switch.
        waitFor("push off", () -> !SharedPreferenceUtil.getBoolean(push, "erp_push_open", true));
        assertFalse(erpPush().get("open").getAsBoolean());
        assertFalse(push.findViewById(R.id.push_setting_ll_erp).isShown());
        // Switch back on, then choose only the agent's own orders; both the local flag and
        // StandIn's onlyMine must follow.
        push.findViewById(R.id.push_setting_sv_erp).performClick();
        push.findViewById(R.id.push_setting_rl_erp_my).performClick();
        waitFor("push on", () -> SharedPreferenceUtil.getBoolean(push, "erp_push_open", false));
        waitFor("only mine", () -> erpPush().get("onlyMine").getAsBoolean());

        // the order sound switch keeps its own flag, not the chat one
        boolean chatSound = ConfigDao.getInstance().getNewmsg_push_voice();
        // The order sound flag is set false so that the click below must turn it true.
        ConfigDao.getInstance().saveErp_push_voice(false);
        PushSettingActivity again = Robolectric.buildActivity(PushSettingActivity.class, intent).setup().get();
        again.findViewById(R.id.newmsg_setting_sv_voice).performClick();
        // The click flips only the order sound flag; the chat sound flag keeps the value read
        // before it.
        assertTrue(ConfigDao.getInstance().getErp_push_voice());
        assertEquals(chatSound, ConfigDao.getInstance().getNewmsg_push_voice());

        NewMsgSettingActivity chats = Robolectric.buildActivity(NewMsgSettingActivity.class).setup().get();
        boolean open = ConfigDao.getInstance().getNewmsg_push_open();
        // Toggling chat notices flips the saved flag, and the options below show only when notices
        // are on.
        chats.findViewById(R.id.mewmsg_setting_sv_msg).performClick();
        assertEquals(!open, ConfigDao.getInstance().getNewmsg_push_open());
        assertEquals(!open, chats.findViewById(R.id.newmsg_setting_ll).isShown());

        // With chat notices off, the sound switch still starts from its saved value.
        ConfigDao.getInstance().saveNewmsg_push_open(false);
        ConfigDao.getInstance().saveNewmsg_push_voice(true);
        // Saved state going in: notices off, sound on. Turning notices on and then clicking sound
        // must flip the saved true to false.
        NewMsgSettingActivity off = Robolectric.buildActivity(NewMsgSettingActivity.class).setup().get();
        off.findViewById(R.id.mewmsg_setting_sv_msg).performClick();
        off.findViewById(R.id.newmsg_setting_sv_voice).performClick();
        assertFalse(ConfigDao.getInstance().getNewmsg_push_voice());
    }

    @Test
    public void aboutLeadsToTheUpdateCheck() throws Exception {
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // The version label shows the app's own version.
        assertEquals("版本 1.2.2", ((TextView) about.findViewById(R.id.about_tv_version)).getText().toString());
        about.findViewById(R.id.about_rl_update).performClick();
        UpdateActivity update = next(about, UpdateActivity.class);
        TextView result = (TextView) update.findViewById(R.id.update_tv_result);
        // StandIn first reports 1.3.0 as available; changing its appVersion to 1.2.2 makes the
        // next check report the app as current.
        waitFor("newer version", () -> "发现新版本：1.3.0".equals(result.getText().toString()));
        standIn.data("core").addProperty("appVersion", "1.2.2");
        update.findViewById(R.id.update_btn_check).performClick();
        waitFor("same version", () -> "已是最新版本".equals(result.getText().toString()));
    }

    /**
     * The first row of StandIn's agents, read as the logged-in agent's record.
     */
    private JsonObject agent() {
        return standIn.data("core").getAsJsonArray("agents").get(0).getAsJsonObject();
    }

    /**
     * Returns StandIn's push record for agent_01, or defaults of open true and onlyMine false when
     * none was stored, so the checks above pass only once the app has written the values they
     * expect.
     */
    private JsonObject erpPush() {
        JsonElement e = standIn.data("misc").getAsJsonObject("erpPush").get("agent_01");
        if (e == null) {
            JsonObject none = new JsonObject();
            none.addProperty("open", true);
            none.addProperty("onlyMine", false);
            return none;
        }
        return e.getAsJsonObject();
    }

    /**
     * Finds the peer chooser among the support fragments; null while it is not shown, which lets
     * waitFor poll for it.
     */
    private PeerDialogV4 peerDialog() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PeerDialogV4) {
                return (PeerDialogV4) f;
            }
        }
        return null;
    }

    /**
     * Reads the text of a TextView in the tab's view by its id.
     */
    private String text(int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }
}
