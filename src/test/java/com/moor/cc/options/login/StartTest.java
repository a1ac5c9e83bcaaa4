/*
 * Checks the login flow and what follows it against a StandIn started afresh for each test.
 * Start.boot builds the login screen, and logIn fills it and returns the intent of the next
 * screen. The tests then drive pushes, deliveries, link drops and network changes through the
 * StandIn, and poll the DAOs and the notification manager for the outcome. TcpManager.instance is
 * cleared before each boot and after teardown, so no connection or login-off state carries over
 * into the next test. Teardown logs off, destroys the service Start holds, and stops the StandIn,
 * in that order.
 */
package com.moor.cc.options.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.os.Messenger;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.moor.cc.MiscTestSupport;
import com.moor.cc.R;
import com.moor.cc.ScreenText;
import com.moor.cc.Start;
import com.moor.cc.common.db.dao.InfoDao;
import com.moor.cc.common.db.dao.NewMessageDao;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.db.dao.WebChatMessageDao;
import com.moor.cc.options.ma.webchat.model.WebchatData;
import com.moor.cc.newtcp.TcpManager;
import com.moor.cc.option.customer.customer.activity.CustomerAgentSelectActivity;
import com.moor.cc.options.intro2.Intro2Activity;
import com.moor.cc.options.main.MainDrawerActivity;
import com.moor.cc.options.ma.fragment.BusinessFragment;
import com.moor.cc.options.ma.fragment.WebChatFragment;
import com.moor.cc.standin.StandIn;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start's jobs against the service stand-in: the intro, login and the caches it loads, kicked,
 * new messages, new order, the link coming back, log off.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Started before Start.boot, since boot is handed this instance, and stopped last in teardown.
     */
    private StandIn standIn;
    private LoginActivity login;

    @Before
    public void boot() {
        standIn = StandIn.start();
        // Clearing the singleton keeps the boot below from reusing a TcpManager left over from an
        // earlier test.
        TcpManager.instance = null;
        login = Start.boot(standIn);
    }

    @After
    public void stop() {
        // Logs off before the service is destroyed and the StandIn stopped. The field is then
        // cleared again so the next boot starts without this manager.
        TcpManager.getInstance(RuntimeEnvironment.getApplication()).loginOff();
        TcpManager.instance = null;
        Start.service.destroy();
        standIn.stop();
    }

    /**
     * Fills both fields, clicks login, and waits for the screen the login starts. The tests read a
     * null return as a refused login, as the wrong-password case shows.
     */
    private Intent logIn(String account, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.login_btn_login).performClick();
        return Start.waitForNextScreen(login);
    }

    /**
     * Makes up to 100 checks, 50 ms apart, which is about 5 s plus the idling. Start.idle(0) runs
     * before each check so that posted work can post the notification. Returns null if the id
     * never appears, and the log-off test relies on that.
     */
    private Notification waitForNotification(int id) throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (int n = 0; n < 100; n++) {
            Start.idle(0);
            Notification notification = shadowOf(manager).getNotification(id);
            if (notification != null) {
                return notification;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void loginWithTheRightPasswordStoresTheUserAndOpensTheMainScreen() throws Exception {
        Intent next = logIn("8001@demo", "123456");
        assertNotNull(next);
        assertEquals(MainDrawerActivity.class.getName(), next.getComponent().getClassName());
        // The stored user's _id comes from the StandIn's login answer for this account.
        assertEquals("agent_01", UserDao.getInstance().getUser()._id);
    }

    @Test
    public void theLauncherShowsTheIntroUntilALoginSucceeds() throws Exception {
        // The launcher intent is built once and reused for both screens, so the only difference
        // between the two builds is the successful login in between.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(login, LoginActivity.class);
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class, launcher).setup();
        // Before any login succeeds, the login screen finishes itself and starts the intro.
        assertTrue(first.get().isFinishing());
        assertEquals(Intro2Activity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        first.destroy();
        logIn("8001@demo", "123456");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        // After a successful login, the same launcher intent leaves the screen open and starts
        // nothing.
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theCallsTabOpenedFirstShowsTheCustomersStatusAndThePickerTheAgents() throws Exception {
        MainDrawerActivity main = Robolectric.buildActivity(MainDrawerActivity.class, logIn("8001@demo", "123456")).setup().get();
        // The main screen's first tab is expected to show a customer status text loaded after
        // login; the agent picker screen is then expected to list an agent by name.
        MiscTestSupport.waitFor("a known customer's status", () -> ScreenText.of(main).contains("意向客户"));
        CustomerAgentSelectActivity picker = Robolectric.buildActivity(CustomerAgentSelectActivity.class).setup().get();
        MiscTestSupport.waitFor("agents", () -> ScreenText.of(picker).contains("李娜"));
    }

    @Test
    public void theLinkComesBackWhenTheServiceIsBack() throws Exception {
        logIn("8001@demo", "123456");
        // The connection id is read before the drop; a different id later is the sign of a fresh
        // TCP login.
        String connectionId = InfoDao.getInstance().getConnectionId();
        standIn.tcpDown();
        // Idling a second lets the client notice the drop before the StandIn comes back.
        Start.idle(1000);
        standIn.tcpUp();
        assertTheLinkComesBack(connectionId);
    }

    @Test
    public void theLinkComesBackWhenTheNetworkDoes() throws Exception {
        logIn("8001@demo", "123456");
        String connectionId = InfoDao.getInstance().getConnectionId();
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is removed while the link is down and restored just before the
        // connectivity broadcast, so the reconnect is reached through that broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        standIn.tcpDown();
        Start.idle(1000);
        standIn.tcpUp();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        login.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTheLinkComesBack(connectionId);
    }

    /** A new TCP login, and an 800 push on it heard. */
    private void assertTheLinkComesBack(String connectionId) throws InterruptedException {
        // Waits for the id to change, then pushes "800". Notification 2 appearing shows that the
        // new link really receives pushes, not merely that a login happened.
        MiscTestSupport.waitFor("a new link", () -> !connectionId.equals(InfoDao.getInstance().getConnectionId()));
        standIn.push("agent_01", "800");
        assertNotNull(waitForNotification(2));
    }

    @Test
    public void anAgentWhoLoggedOffIsNotLoggedInAgainWhenTheAppOpens() throws Exception {
        logIn("8001@demo", "123456");
        // Binds the running service directly and sends it message 18, the same message the log-off
        // test follows with an isLoginOff check.
        new Messenger(Start.service.get().onBind(null)).send(Message.obtain(null, 18));
        Start.idle(1000);
        String connectionId = InfoDao.getInstance().getConnectionId();
        // A new process: its service hears the network's sticky broadcast as it registers.
        login.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The old service and manager are dropped, so Start.boot builds both anew.
        Start.service.destroy();
        TcpManager.instance = null;
        login = Start.boot(standIn);
        // Two seconds give any reconnect time to run; an unchanged connection id means no new
        // login was made.
        Start.idle(2000);
        assertEquals("no new link", connectionId, InfoDao.getInstance().getConnectionId());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        // A click with both fields empty is refused with the account-empty toast.
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(login.getString(R.string.login_account_empty), ShadowToast.getTextOfLatestToast());

        // A wrong password gives no next screen, which logIn reports as null, along with the
        // login-failed toast.
        assertNull(logIn("8001@demo", "wrong"));
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKickedAgentIsSentBackToTheLoginScreen() throws Exception {
        Intent next = logIn("8001@demo", "123456");
        MainDrawerActivity main = Robolectric.buildActivity(MainDrawerActivity.class, next).setup().get();
        // Push "4" to agent_01 is expected to move the main screen back to the login screen.
        standIn.push("agent_01", "4");
        Intent back = Start.waitForNextScreen(main);
        assertNotNull(back);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void theMainScreenOpensTheTabANotificationNames() throws Exception {
        Intent next = logIn("8001@demo", "123456");
        ActivityController<MainDrawerActivity> controller =
                Robolectric.buildActivity(MainDrawerActivity.class, next.putExtra("type", "erp")).setup();
        MainDrawerActivity main = controller.get();
        Start.idle(0);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof BusinessFragment);

        // newIntent hands "im" to the running screen. Afterwards each fragment must be visible
        // exactly when it is the WebChatFragment.
        controller.newIntent(new Intent(main, MainDrawerActivity.class).putExtra("type", "im"));
        Start.idle(0);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment instanceof WebChatFragment, !fragment.isHidden());
        }
    }

    @Test
    public void aNewChatMessageIsFetchedStoredAndNotified() throws Exception {
        logIn("8001@demo", "123456");
        // The app is in the background: the message comes as a status-bar notification.
        ActivityManager activityManager = (ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list makes the app look backgrounded, so the message is expected to
        // arrive as notification 1.
        shadowOf(activityManager).setProcesses(new ArrayList<>());
        standIn.deliver("agent_01", message("msg_start_1"));
        Notification notification = waitForNotification(1);
        assertNotNull(notification);
        assertNotNull(WebChatMessageDao.getInstance().getWebChatMessagefromId("msg_start_1"));
        // The notification's tap intent carries type "im", the same extra the main screen reads to
        // pick its tab.
        assertEquals("im", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("type"));
    }

    @Test
    public void aPushWithMoreMessagesThanOneFetchGetsThemAll() throws Exception {
        logIn("8001@demo", "123456");
        // Messages 1 to 24 wait in the StandIn's core data under pendingMsgs; only message 25 is
        // delivered as a push.
        JsonArray waiting = new JsonArray();
        for (int i = 1; i < 25; i++) {
            waiting.add(message("msg_large_" + i));
        }
        standIn.data("core").getAsJsonObject("pendingMsgs").add("agent_01", waiting);
        // The session row is stored before the delivery, so the unread count has a row to add to.
        WebchatData session = new WebchatData();
        session._id = "session_start";
        NewMessageDao.getInstance().insertNewMsg(session);
        standIn.deliver("agent_01", message("msg_large_25"));
        // The 25th message is the pushed one. An unread count of 25 then shows the 24 pending
        // messages were fetched and counted as well.
        MiscTestSupport.waitFor("the 25th", () -> WebChatMessageDao.getInstance().getWebChatMessagefromId("msg_large_25") != null);
        // Those from the large-message fetch count as unread too.
        assertEquals(25, NewMessageDao.getInstance().getNewMsg("session_start").unReadCount);
    }

    private static JsonObject message(String id) {
        // Every built message belongs to session_start and has text content; only the id and the
        // time differ.
        JsonObject message = new JsonObject();
        message.addProperty("_id", id);
        message.addProperty("sessionId", "session_start");
        message.addProperty("type", "in");
        message.addProperty("contentType", "text");
        message.addProperty("message", "hello");
        message.addProperty("when", System.currentTimeMillis());
        return message;
    }

    @Test
    public void aNewOrderIsNotifiedAndLogOffClosesTheLink() throws Exception {
        logIn("8001@demo", "123456");
        standIn.push("agent_01", "800");
        Notification notification = waitForNotification(2);
        assertNotNull(notification);
        // Push "800" yields notification 2, whose tap intent carries type "erp".
        assertEquals("erp", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("type"));

        NotificationManager manager = (NotificationManager) login.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are cleared so that any notification found below can only come from the
        // push after log-off.
        manager.cancelAll();
        new Messenger(Start.service.get().onBind(null)).send(Message.obtain(null, 18));
        Start.idle(1000);
        assertTrue(TcpManager.getInstance(login).isLoginOff());
        standIn.push("agent_01", "800");
        // After log-off, the same push must produce no notification 2 within waitForNotification's
        // roughly 5 s.
        assertNull(waitForNotification(2));
    }
}
