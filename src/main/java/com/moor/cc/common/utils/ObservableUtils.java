/*
 * Each dictionary request becomes an Rx chain. HttpManager returns the answer, a Keep step checks
 * "Succeed", parses the answer into the matching MobileAssitantCache map, stores the raw text in
 * MobileApplication.cacheUtil and passes it on. Because map turns a thrown exception into onError,
 * a failed or unreadable answer reaches the subscriber as an error and stops any chain built on
 * it. getErpCache runs five of these one after another. The customer configuration takes its own
 * path and stores one element rather than the whole answer.
 */
package com.moor.cc.common.utils;

import com.moor.cc.app.MobileApplication;
import com.moor.cc.common.http.HttpManager;
import com.moor.cc.common.http.HttpParser;
import com.moor.cc.options.mobileassistant.MobileAssitantCache;
import com.moor.cc.options.mobileassistant.MobileAssitantParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * The dictionary caches as observables: each fetches one list for the session, fills its map in
 * MobileAssitantCache, keeps the answer in the app cache under its key and emits the answer.
 * A failed answer ends in onError.
 */
public class ObservableUtils {

    /**
     * The agent, queue, option, flow, step, field and dept methods differ only in the request
     * name, the parse-and-set call in fill and the cache key.
     */
    public static Observable<String> getAgentCacheObservable(String sessionId) {
        return HttpManager.getInstance().getDicCache(sessionId, "agent.getAgentCache").map(new Keep("cache_maagent") {
            @Override
            void fill(String s) {
                MobileAssitantCache.getInstance().setAgentMap(
                        MobileAssitantParser.transformAgentData(MobileAssitantParser.getAgents(s)));
            }
        });
    }

    public static Observable<String> getQueueCacheObservable(String sessionId) {
        return HttpManager.getInstance().getDicCache(sessionId, "queue.getQueueCache").map(new Keep("cache_maqueue") {
            @Override
            void fill(String s) {
                MobileAssitantCache.getInstance().setQueueMap(
                        MobileAssitantParser.transformQueueData(MobileAssitantParser.getQueues(s)));
            }
        });
    }

    public static Observable<String> getOptionCacheObservable(String sessionId) {
        return HttpManager.getInstance().getDicCache(sessionId, "option.getOptionCache").map(new Keep("cache_option") {
            @Override
            void fill(String s) {
                MobileAssitantCache.getInstance().setOptionMap(
                        MobileAssitantParser.transformOptionData(MobileAssitantParser.getOptions(s)));
            }
        });
    }

    public static Observable<String> getBusinessFlowCacheObservable(String sessionId) {
        return HttpManager.getInstance().getDicCache(sessionId, "businessFlow.getFlowCache").map(new Keep("cache_businessflow") {
            @Override
            void fill(String s) {
                MobileAssitantCache.getInstance().setFlowMap(
                        MobileAssitantParser.transformBusinessFlowData(MobileAssitantParser.getBusinessFlow(s)));
            }
        });
    }

    public static Observable<String> getBusinessStepCacheObservable(String sessionId) {
        return HttpManager.getInstance().getDicCache(sessionId, "businessStep.getStepCache").map(new Keep("cache_businessstep") {
            @Override
            void fill(String s) {
                MobileAssitantCache.getInstance().setStepMap(
                        MobileAssitantParser.transformBusinessStepData(MobileAssitantParser.getBusinessStep(s)));
            }
        });
    }

    public static Observable<String> getBusinessFieldCacheObservable(String sessionId) {
        return HttpManager.getInstance().getDicCache(sessionId, "businessField.getFieldCache").map(new Keep("cache_businessfield") {
            @Override
            void fill(String s) {
                MobileAssitantCache.getInstance().setFieldMap(
                        MobileAssitantParser.transformBusinessFieldData(MobileAssitantParser.getBusinessField(s)));
            }
        });
    }

    public static Observable<String> getDeptCacheObservable(String sessionId) {
        return HttpManager.getInstance().getDicCache(sessionId, "dept.getDeptCache").map(new Keep("cache_dept") {
            @Override
            void fill(String s) {
                MobileAssitantCache.getInstance().setDeptMap(
                        MobileAssitantParser.transformDeptData(MobileAssitantParser.getDeptss(s)));
            }
        });
    }

    /** The customer field configuration: its first entry is kept under "cache_cust". */
    public static Observable<String> getCustCacheObservable(String sessionId) {
        return HttpManager.getInstance().getCustomerCache(sessionId).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // The same "Succeed" check as Keep.call; the server's message becomes the error
                // text.
                if (!HttpParser.getSucceed(s)) {
                    throw new IllegalStateException(HttpParser.getMessage(s));
                }
                try {
                    // getJSONArray and getJSONObject(0) throw when "data" is missing, is not an
                    // array or is empty. The exception is wrapped as unchecked so map can throw it
                    // and the subscriber gets onError.
                    JSONArray data = new JSONObject(s).getJSONArray("data");
                    MobileApplication.cacheUtil.put("cache_cust", data.getJSONObject(0).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                // Emits the full answer, not only the stored element, and fills no in-memory map.
                return s;
            }
        });
    }

    /** What the order screens need: agents, business flows, steps, fields and options, in turn. */
    public static Observable<String> getErpCache(final String sessionId) {
        // Each flatMap ignores the previous answer s and uses its arrival only as the trigger for
        // the next request. The order is agent, flow, step, field, option, and the caller receives
        // the option answer. Queue, dept and customer caches are not fetched here. An error in any
        // stage skips the stages after it.
        return getAgentCacheObservable(sessionId)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return getBusinessFlowCacheObservable(sessionId);
                    }
                }).flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return getBusinessStepCacheObservable(sessionId);
                    }
                }).flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return getBusinessFieldCacheObservable(sessionId);
                    }
                }).flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return getOptionCacheObservable(sessionId);
                    }
                });
    }

    /** Checks the answer, fills the in-memory map and keeps the answer under key. */
    private abstract static class Keep implements Func1<String, String> {
        /**
         * Key in MobileApplication.cacheUtil under which the raw answer is stored.
         */
        private final String key;

        Keep(String key) {
            this.key = key;
        }

        abstract void fill(String s);

        @Override
        public String call(String s) {
            // Checked before fill, so a failed answer changes neither the in-memory map nor the
            // stored copy.
            if (!HttpParser.getSucceed(s)) {
                throw new IllegalStateException(HttpParser.getMessage(s));
            }
            // fill runs before put: if parsing throws, the stored copy keeps its old value and the
            // error goes to onError.
            fill(s);
            MobileApplication.cacheUtil.put(key, s);
            // Returns the answer unchanged, so the next stage or the subscriber sees the same
            // text.
            return s;
        }
    }
}
