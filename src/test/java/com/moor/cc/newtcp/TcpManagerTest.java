/*
 * Logs in over TCP against a fresh StandIn and waits for the result that TcpManager posts on the
 * default EventBus. The test registers itself as subscriber, and both onEvent methods write to one
 * slot, so the wait loop and the asserts can tell success from failure. TcpManager.instance is
 * cleared before and after each test, so getInstance builds a new manager each time instead of
 * reusing one from an earlier test.
 */
package com.moor.cc.newtcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.http.ServerAddress;
import com.moor.cc.standin.StandIn;
import com.moor.cc.tcp.event.LoginFailedEvent;
import com.moor.cc.tcp.event.LoginSuccessEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class TcpManagerTest {

    private StandIn standIn;
    /**
     * A single slot, so whichever login event arrives first is what the assertions see, and null
     * means nothing has arrived yet.
     */
    private final Object[] result = new Object[1];

    /**
     * EventBus delivers to methods named onEvent by their parameter type, so each overload
     * receives one event kind.
     */
    public void onEvent(LoginSuccessEvent event) {
        result[0] = event;
    }

    public void onEvent(LoginFailedEvent event) {
        result[0] = event;
    }

    @Before
    public void startStandIn() {
        standIn = StandIn.start();
        ServerAddress.set("http://127.0.0.1:" + standIn.httpPort() + "/", "127.0.0.1", standIn.tcpPort());
        TcpManager.instance = null;
        EventBus.getDefault().register(this);
    }

    @After
    public void stopStandIn() {
        // Unregistering first keeps the logoff below from posting into this finished test.
        EventBus.getDefault().unregister(this);
        TcpManager.getInstance(MobileApplication.getInstance()).loginOff();
        TcpManager.instance = null;
        standIn.stop();
    }

    @Test
    public void loginWithTheRightPasswordGetsAConnection() throws Exception {
        TcpManager.getInstance(MobileApplication.getInstance()).login("8002@demo", "123456");
        waitForResult();
        assertTrue(result[0] instanceof LoginSuccessEvent);
        String connectionId = ((LoginSuccessEvent) result[0]).connectionId;
        // The connection id in the success event must map on the server to the agent of account
        // 8002@demo, agent_02.
        assertEquals("agent_02", standIn.agentOfConnection(connectionId));
    }

    @Test
    public void loginWithAWrongPasswordFails() throws Exception {
        TcpManager.getInstance(MobileApplication.getInstance()).login("8002@demo", "654321");
        waitForResult();
        assertTrue(result[0] instanceof LoginFailedEvent);
    }

    /**
     * Polls up to 100 times at 50 ms, idling the main looper so events posted to it are delivered.
     * On timeout the result stays null and the assert fails.
     */
    private void waitForResult() throws InterruptedException {
        for (int n = 0; n < 100 && result[0] == null; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
