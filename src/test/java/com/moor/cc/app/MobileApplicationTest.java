/*
 * Checks the application object Robolectric launches: that it is the one shared app instance, that
 * its startup prepared the push-settings row, and that the application-wide cache drops timed
 * entries after their lifetime and empties on clear. Both tests share that launched application
 * and its static cacheUtil, and the cache test depends on real wall-clock time, sleeping past a
 * one-second lifetime.
 */
package com.moor.cc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.moor.cc.common.db.dao.ConfigDao;
import com.moor.cc.common.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MobileApplicationTest {

    @Test
    public void launchSetsUpPushSettingsAndTheApp() {
        // Utils.getApp() and MobileApplication.getInstance() must both return the very object
        // Robolectric built, so code that reaches the app either way sees one instance.
        assertSame(RuntimeEnvironment.getApplication(), Utils.getApp());
        assertSame(Utils.getApp(), MobileApplication.getInstance());
        // init() at launch wrote the settings row, so a saved switch sticks.
        assertTrue(ConfigDao.getInstance().getNewmsg_push_open());
        // Switching the value off and reading it back shows it is stored, not just the launch
        // default of true.
        ConfigDao.getInstance().saveNewmsg_push_open(false);
        assertEquals(false, ConfigDao.getInstance().getNewmsg_push_open());
    }

    @Test
    public void cacheEntriesExpireAfterTheirLifetime() throws Exception {
        CacheUtil cache = MobileApplication.cacheUtil;
        // The third argument is a lifetime. With 1 here, the 1100 ms sleep below outlasts it and
        // the entry reads as gone. userLimit is put without one and must survive the sleep.
        cache.put("cache_cust", "{\"_id\":\"db1\"}", 1);
        cache.put("userLimit", "[\"func_hide_tel\"]");
        HashMap<String, Object> query = new HashMap<>();
        query.put("status", "undeal");
        cache.put("cache_webChatQueryData", query, 1);
        assertEquals("db1", cache.getAsJSONObject("cache_cust").getString("_id"));
        assertEquals("undeal", ((HashMap<?, ?>) cache.getAsObject("cache_webChatQueryData")).get("status"));

        Thread.sleep(1100);
        // An expired entry reads as null through getAsString as well as through the typed getters.
        assertNull(cache.getAsString("cache_cust"));
        assertNull(cache.getAsObject("cache_webChatQueryData"));
        JSONArray limits = cache.getAsJSONArray("userLimit");
        assertEquals("func_hide_tel", limits.getString(0));

        cache.put("cache_myCustomerQueryData", new JSONObject().put("page", 1));
        // clear() removes untimed entries too, as the userLimit check after it shows.
        cache.clear();
        assertNull(cache.getAsJSONObject("cache_myCustomerQueryData"));
        assertNull(cache.getAsJSONArray("userLimit"));
    }
}
