/*
 * Keeps the agent list cached on disk and in memory in step with the agent version the server
 * reports. loadMACache asks the server for the current user's cache versions and compares
 * agentVersion with the copy saved in the private "main_sp" preferences. If they match and the
 * in-memory agent map is empty, it parses the disk copy under "cache_maagent" into that map, or
 * downloads the data when no copy exists. If they differ, it downloads the agent data, stores the
 * raw string on disk and only then saves the new version. A single instance lives in a static
 * field.
 */
package com.moor.cc.options.ma;

import android.content.Context;
import android.content.SharedPreferences;

import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.db.dao.UserDao;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.ResponseListener;
import com.moor.cc.common.model.User;
import com.moor.cc.common.utils.ObservableUtils;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;
import com.moor.cc.options.mobileassistant.model.MAAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * Process-wide singleton; it keeps the Context, preferences and editor it was first built with.
 */
public class MACacheUtils {

    private Context context;
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    private static MACacheUtils instance;
    private User user;
    private HashMap<String, MAAgent> agentMap = new HashMap<>();

    /**
     * One editor is opened here and reused by both download paths below, which commit through it.
     */
    private MACacheUtils(Context context) {
        this.context = context;
        mSp = context.getSharedPreferences("main_sp", Context.MODE_PRIVATE);
        mEditor = mSp.edit();
    }

    /**
     * The first call creates the instance; a Context passed on any later call is ignored.
     */
    public static MACacheUtils getInstance(Context context) {
        if (instance == null)
            instance = new MACacheUtils(context);
        return instance;
    }

    public void loadMACache() {
        // The agent logged in now: the instance outlives a log off.
        user = UserDao.getInstance().getUser();
        // The request is keyed by the user's id. onFailed does nothing, so a failed request leaves
        // both caches and the stored version unchanged.
        HttpManager.getInstance().getDicCacheVersion(user._id, new ResponseListener() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // Only a true "Succeed" goes on; a missing key or a malformed body throws
                    // JSONException, which is caught below and also changes nothing.
                    if (jsonObject.getBoolean("Succeed")) {
                        // Declared final so the observers below can capture it and save it once
                        // the download arrives.
                        final String agentVersion = jsonObject.getJSONObject("data").getString("agentVersion");
                        String av = mSp.getString("agentVersion", "");
                        // A match means the disk copy is current, so no download is needed unless
                        // that copy is absent.
                        if (agentVersion != null && av.equals(agentVersion)) {
                            // If the in-memory map already holds agents, nothing more is done on
                            // this path.
                            if (MobileAssitantCache.getInstance().getAgentMap().size() == 0) {
                                String agentStr = MobileApplication.cacheUtil.getAsString("cache_maagent");
                                // A null or blank disk copy falls back to a download even though
                                // the versions match.
                                if (agentStr != null && !"".equals(agentStr)) {

                                    // The raw string is parsed into a list, and the list is turned
                                    // into the map form the memory cache holds.
                                    List<MAAgent> agents = MobileAssitantParser.getAgents(agentStr);
                                    HashMap<String, MAAgent> agentDatas = MobileAssitantParser.transformAgentData(agents);
                                    MobileAssitantCache.getInstance().setAgentMap(agentDatas);
                                } else {
                                    ObservableUtils.getAgentCacheObservable(user._id).subscribe(new Observer<String>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(String s) {
                                            // The download goes to disk only; the memory map is
                                            // not set here. A later call with matching versions
                                            // fills it from this copy. The version is saved after
                                            // the data, so a download that never emits leaves the
                                            // old version and the next call tries again.
                                            MobileApplication.cacheUtil.put("cache_maagent", s);
                                            mEditor.putString("agentVersion", agentVersion);
                                            // commit() writes to disk synchronously before
                                            // returning.
                                            mEditor.commit();
                                        }
                                    });
                                }
                            }

                        } else {
                            // Versions differ, so fresh data is downloaded whatever the memory map
                            // holds.
                            ObservableUtils.getAgentCacheObservable(user._id).subscribe(new Observer<String>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(String s) {
                                    MobileApplication.cacheUtil.put("cache_maagent", s);
                                    mEditor.putString("agentVersion", agentVersion);
                                    mEditor.commit();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }
}
