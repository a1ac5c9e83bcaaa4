package com.moor.imkf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.moor.cc.standin.StandIn;
import com.moor.imkf.db.dao.InfoDao;
import com.moor.imkf.requesturl.RequestUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkLoginTest {

    private StandIn standIn;

    @Before
    public void setUp() {
        standIn = StandIn.start();
        RequestUrl.baseTcpHost = "127.0.0.1";
        RequestUrl.baseTcpPort = standIn.tcpPort();
        RequestUrl.baseHttp = "http://127.0.0.1:" + standIn.httpPort() + "/";
    }

    @After
    public void tearDown() {
        IMChatManager.getInstance().quit();
        // A main-thread event left queued when the test ends would block EventBus's main-thread
        // delivery for the tests that follow in this JVM.
        de.greenrobot.event.EventBus.getDefault().unregister(IMChatManager.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        standIn.stop();
    }

    @Test
    public void sdkLoginThenSessionWordReachesBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        AtomicReference<String> result = new AtomicReference<>();
        IMChatManager.getInstance().setOnInitListener(new InitListener() {
            @Override
            public void oninitSuccess() {
                result.set("ok");
            }

            @Override
            public void onInitFailed() {
                result.set("failed");
            }
        });
        IMChatManager.getInstance().init(app, "com.moor.kefu.NEW_MSG", "YOUR_APP_KEY", "张伟", "8001");
        waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
        assertEquals(IMChat.getInstance().getSessionId(), standIn.data("misc").getAsJsonObject("sdkSessions")
                .getAsJsonObject(InfoDao.getInstance().getConnectionId()).get("sessionId").getAsString());

        AtomicReference<String> word = new AtomicReference<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                word.set(intent.getAction());
            }
        }, new IntentFilter("action_online"), Context.RECEIVER_NOT_EXPORTED);
        standIn.push("sdk:" + InfoDao.getInstance().getConnectionId(), "online");
        waitFor(() -> word.get() != null);
        assertEquals("action_online", word.get());
    }

    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
