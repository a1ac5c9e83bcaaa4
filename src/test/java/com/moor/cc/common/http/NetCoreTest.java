/*
 * Drives the HTTP layer against a StandIn started fresh for each test, with ServerAddress pointed
 * at its local HTTP and TCP ports. One test loads the ERP dictionary cache through
 * ObservableUtils. It then checks the agent, flow, step, field and option lookups in
 * MobileAssitantCache, plus the flow JSON kept in the app cache. Another test checks HttpParser on
 * success, failure and non-JSON replies. The last test checks that HttpManager calls back on the
 * main looper, and that it reports failure once the server has been stopped.
 */
package com.moor.cc.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.standin.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetCoreTest {

    private StandIn standIn;

    @Before
    public void startStandIn() {
        standIn = StandIn.start();
        // The address is set before any request, so every call in the test goes to this StandIn's
        // HTTP port and TCP port.
        ServerAddress.set("http://127.0.0.1:" + standIn.httpPort() + "/", "127.0.0.1", standIn.tcpPort());
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void erpCacheLoadsIntoTheCaches() {
        // Blocking on single() makes the load finish before the asserts, and it throws if the
        // observable does not emit exactly one item.
        ObservableUtils.getErpCache("agent_01").toBlocking().single();
        MobileAssitantCache cache = MobileAssitantCache.getInstance();
        assertEquals(5, cache.getAgentMap().size());
        assertEquals("王芳", cache.getAgentById("agent_03").displayName);
        assertEquals("role_manager,role_agent", cache.getAgentById("agent_01").role);
        assertEquals(4, cache.getBusinessFlow("flow_repair").steps.size());
        assertEquals("派工", cache.getBusinessStep("step_r_dispatch").name);
        assertEquals("required", cache.getFieldMap().get("fld_r_title").required);
        assertEquals("省市县", cache.getMAOption("d7b9c68a-b50f-21d1-d5fd-41ea93f5f49c").name);
        // The raw flow list is also kept in the application cache under cache_businessflow, not
        // only in the parsed maps.
        assertTrue(MobileApplication.cacheUtil.getAsString("cache_businessflow").contains("flow_complaint"));
    }

    @Test
    public void parserReadsSuccessAndFailure() {
        assertTrue(HttpParser.getSucceed("{\"Succeed\":true}"));
        assertFalse(HttpParser.getSucceed("{\"Succeed\":false,\"Message\":\"no session\"}"));
        // A non-JSON body counts as failure rather than throwing.
        assertFalse(HttpParser.getSucceed("<html>bad gateway</html>"));
        assertEquals("no session", HttpParser.getMessage("{\"Succeed\":false,\"Message\":\"no session\"}"));
        // With no Message field, getMessage returns an empty string, not null.
        assertEquals("", HttpParser.getMessage("{\"Succeed\":true}"));
        assertEquals("张伟", HttpParser.getUserInfo(
                "{\"Succeed\":true,\"UserInfo\":{\"_id\":\"agent_01\",\"displayName\":\"张伟\",\"role\":[\"r1\"]}}").displayName);
        // Without a UserInfo object the parser returns null.
        assertNull(HttpParser.getUserInfo("{\"Succeed\":false}"));
    }

    @Test
    public void postAnswersOnTheMainThreadAndFailsWhenTheServiceIsGone() throws Exception {
        final String[] got = new String[2];
        HttpManager.getInstance().getDicCacheVersion("agent_01", new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                // Records the answer only if it arrived on the main looper. Otherwise it stores a
                // marker that fails the assert.
                got[0] = Looper.myLooper() == Looper.getMainLooper() ? responseStr : "off main";
            }

            @Override
            public void onFailed() {
                got[0] = "failed";
            }
        });
        waitFor(got, 0);
        assertEquals("1", new JSONObject(got[0]).getJSONObject("data").getString("agentVersion"));

        // Stopping the server makes the second request fail, and the failure must arrive through
        // onFailed, not onSuccess.
        standIn.stop();
        HttpManager.getInstance().getDicCacheVersion("agent_01", new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                got[1] = responseStr;
            }

            @Override
            public void onFailed() {
                got[1] = "failed";
            }
        });
        waitFor(got, 1);
        assertEquals("failed", got[1]);
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and idles the main looper each round so
     * that callbacks posted there run. On timeout it returns quietly and leaves the assert to
     * fail.
     */
    private static void waitFor(String[] got, int i) throws InterruptedException {
        for (int n = 0; n < 100 && got[i] == null; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
