/*
 * Builds the JSON bodies of the mobile-assistant requests and POSTs them with HttpURLConnection.
 * Callers get the answer either through post() and a ResponseListener, or through postObservable()
 * for Rx code. Each request method puts its own keys, then the session or connection keys and the
 * action names through a small helper, and hands the body to one of those two paths. Both paths
 * run send() off the main thread and accept an answer only if it parses as a JSON object.
 * Callbacks arrive in the order the answers complete, not the order of the calls.
 */
package com.moor.cc.common.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.moor.cc.common.model.Contacts;
import com.moor.cc.common.utils.NullUtil;
import com.moor.cc.common.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Sends the app's requests to the service: a JSON body POSTed to the mobile-assistant address,
 * answered with {"Succeed":true|false, ...}. Listener callbacks arrive on the main thread.
 */
public class HttpManager {

    /**
     * Created eagerly when the class loads. Every caller shares this instance and therefore its
     * executor.
     */
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    // region core

    /** Paths under ServerAddress.httpBase(): the mobile-assistant requests and the auth ones. */
    static final String MOBILE_ASSISTANT = "mobileAssistant";
    static final String AUTH_ASSISTANT = "authAssistant";

    /**
     * A cached pool starts a thread whenever none is idle, so concurrent post() and downloadFile()
     * calls run in parallel and are not queued behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * POSTs the body; the listener hears on the main thread, onFailed on an IO error or an answer
     * that is not a JSON object.
     */
    public void post(JSONObject body, final ResponseListener listener) {
        // The body is turned into text on the caller's thread, so changes the caller makes to the
        // JSONObject after this call do not reach the request.
        final String json = body.toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    answer = send(MOBILE_ASSISTANT, json);
                    // This parse is only a check: a non-object answer throws JSONException, and
                    // the catch below turns it into a failure. The text itself is passed on
                    // unchanged.
                    new JSONObject(answer);
                } catch (Exception e) {
                    // Any exception, whether network, a non-200 status or a bad answer, ends as
                    // null. The listener therefore hears only onFailed, with no cause.
                    answer = null;
                }
                final String result = answer;
                // A new main-looper Handler per request moves the callback onto the main thread,
                // where the listeners update views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onFailed();
                        } else {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /** POSTs the body when subscribed (on the io scheduler) and emits the answer's text. */
    public Observable<String> postObservable(JSONObject body) {
        // Delegates with the mobile-assistant path. Nothing is sent until the Observable is
        // subscribed.
        return postObservable(MOBILE_ASSISTANT, body.toString());
    }

    Observable<String> postObservable(final String path, final String json) {
        // fromCallable delays the request until subscription. Each new subscription sends the
        // request again.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String answer = send(path, json);
                // As in post(), this only checks that the answer is a JSON object. A failure
                // reaches the subscriber's onError with the JSONException.
                new JSONObject(answer);
                return answer;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Performs one blocking POST of json as UTF-8 to ServerAddress.httpBase() + path and returns
     * the whole answer body as a UTF-8 string. It must run off the main thread.
     */
    private static String send(String path, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerAddress.httpBase() + path).openConnection();
        try {
            // Waits at most 15 s to connect and 30 s between reads. A timeout surfaces as an
            // IOException to the callers.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is thrown as an IOException carrying the code, so both
            // callers treat it like a network failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks until read() reports the end of the stream, gathering the bytes
            // before decoding. Decoding all bytes at once keeps a multibyte UTF-8 character from
            // being split across chunks.
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs whether the call returns or throws, so the connection is released on every path
            // through the try block.
            conn.disconnect();
        }
    }

    /**
     * Body for requests keyed by the connection id: {"ConnectionId": ..., "Action": action}. Note
     * the capitalised keys, unlike sessionBody.
     */
    private static JSONObject connectionBody(String connectionId, String action) {
        JSONObject json = new JSONObject();
        try {
            json.put("ConnectionId", NullUtil.checkNull(connectionId));
            json.put("Action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Body for requests keyed by the session: sessionId, action and, when realAction is non-null,
     * real_action. getDicCacheVersion passes null, so its body has no real_action key.
     */
    private static JSONObject sessionBody(String sessionId, String action, String realAction) {
        JSONObject json = new JSONObject();
        try {
            json.put("sessionId", Utils.replaceBlank(sessionId));
            json.put("action", action);
            if (realAction != null) {
                json.put("real_action", realAction);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** 座席信息 */
    public void getUserInfo(String connectionId, ResponseListener listener) {
        post(connectionBody(connectionId, "getUserInfo"), listener);
    }

    /** 通讯录版本号 */
    public void getVersion(String connectionId, ResponseListener listener) {
        post(connectionBody(connectionId, "getVersion"), listener);
    }

    /** 退出登录 */
    public void loginOff(String connectionId, ResponseListener listener) {
        post(connectionBody(connectionId, "loginOff"), listener);
    }

    /** 通讯录 */
    public Observable<List<Contacts>> getContacts(String connectionId) {
        // map runs on the io thread after the answer has arrived, so the Gson parsing below also
        // stays off the main thread.
        return postObservable(connectionBody(connectionId, "getContacts")).map(new Func1<String, List<Contacts>>() {
            @Override
            public List<Contacts> call(String s) {
                // An answer with Succeed false becomes an IllegalStateException carrying the
                // service's message, which subscribers receive through onError.
                if (!HttpParser.getSucceed(s)) {
                    throw new IllegalStateException(HttpParser.getMessage(s));
                }
                try {
                    // Only the "Contacts" array is handed to Gson. A missing array throws
                    // JSONException, which is rethrown unchecked so that it too reaches onError.
                    String contacts = new JSONObject(s).getJSONArray("Contacts").toString();
                    return new Gson().fromJson(contacts, new TypeToken<List<Contacts>>() {
                    }.getType());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** 取新消息; receivedMsgIds are the ids already received, acknowledged to the service. */
    public void getMsg(String connectionId, ArrayList<String> receivedMsgIds, ResponseListener listener) {
        JSONObject json = connectionBody(connectionId, "getMsg");
        try {
            // The ids already received are sent back as a JSON array next to the connection keys.
            json.put("ReceivedMsgIds", new JSONArray(receivedMsgIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(json, listener);
    }

    /** 取大批消息, from the LargeMsgId of the previous answer */
    public void getLargeMsgs(String connectionId, ArrayList largeMsgIds, ResponseListener listener) {
        JSONObject json = connectionBody(connectionId, "getLargeMsgs");
        try {
            // The whole list of ids is sent under the singular key LargeMsgId.
            json.put("LargeMsgId", new JSONArray(largeMsgIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(json, listener);
    }

    /** 字典缓存版本号: data.agentVersion */
    public void getDicCacheVersion(String sessionId, ResponseListener listener) {
        post(sessionBody(sessionId, "mobileAssistant.getDicCacheVersion", null), listener);
    }

    /** 字典缓存: one list (agents, queues, ...) named by realAction, in "data" */
    public Observable<String> getDicCache(String sessionId, String realAction) {
        // The dictionary lists are fetched one at a time. realAction selects the list, and the
        // rest of the body is the same for all of them.
        return postObservable(sessionBody(sessionId, "mobileAssistant.getDicCache", realAction));
    }

    /** 客户字段配置: {"success":true,"data":[config]} */
    public Observable<String> getCustomerCache(String sessionId) {
        // The customer field configuration is fetched through the dictionary action, with its own
        // real action.
        return getDicCache(sessionId, "customer.getCustomerCache");
    }

    /** Downloads url into file on a background thread; the listener hears on the main thread. */
    public void downloadFile(final String url, final File file, final FileDownLoadListener listener) {
        // The Handler is created here on the calling thread, but it is bound to the main looper,
        // so it works from any caller.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength() is -1 when the server sends no length. In that case
                        // no progress is reported, only the final onSuccess or onFailed.
                        long total = conn.getContentLength();
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                // The percentage is computed in long before the cast to int to
                                // avoid overflow. For example, total 2,000,000 and done 500,000
                                // give 500,000*100/2,000,000 = 25. One callback is posted per
                                // chunk read, so repeated values are possible.
                                final int progress = (int) (done * 100 / total);
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(progress);
                                    }
                                });
                            }
                        }
                        out.close();
                        in.close();
                        // ok becomes true only after a 200 answer has been fully written and both
                        // streams are closed. Any other status, or an IOException, leaves it
                        // false.
                        ok = true;
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the main-thread Runnable can read it. The result is
                // posted after all the progress Runnables on the same Handler, so it arrives after
                // them.
                final boolean succeeded = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            listener.onSuccess(file);
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        });
    }

    /** 拒绝访客的视频邀请 */
    public void webchat_refuseVideo(String sessionId, String messageId, ResponseListener listener) {
        JSONObject json = sessionBody(sessionId, "mobileAssistant.doWebchat", "webchat.refuseVideo");
        try {
            json.put("_id", messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(json, listener);
    }

    // endregion core



    // region calls

    /**
     * One page (ten rows) of call records, newest first: the given keys are the search filters
     * and the scope (DISPOSAL_AGENT or ACCOUNT_ID), with "page".
     */
    public void queryCdr(String userId, java.util.HashMap<String, String> params, ResponseListener listener) {
        // The filter map is copied into a new JSONObject, so the session and action keys added
        // below do not change the caller's map.
        org.json.JSONObject body = new org.json.JSONObject(params);
        // callSheetBody writes sessionId, action and real_action last, so these keys override any
        // keys of the same name in params.
        callSheetBody(body, userId, "callSheet.queryCdr");
        post(body, listener);
    }

    /** The customers whose number matches the call's: {"count":n,"list":[customers]}. */
    public void callSheet_relocationCustomer(String userId, String callId, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("_id", callId);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // The call-sheet helper adds the session and action keys after _id, on the same body.
        callSheetBody(body, userId, "callSheet.relocationCustomer");
        post(body, listener);
    }

    /** Makes the customer the call's customer. */
    public void callSheet_locationCustomer(String userId, String callId, String customerId, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("_id", callId);
            body.put("customerId", customerId);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        callSheetBody(body, userId, "callSheet.locationCustomer");
        post(body, listener);
    }

    /** The workbench figures of the agent (WorkBenchInfo plus "multichannel"). */
    public rx.Observable<String> getWorkBenchInfo(String userId) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("sessionId", com.moor.cc.common.utils.Utils.replaceBlank(userId));
            body.put("action", "mobileAssistant.doReport");
            body.put("real_action", "report.getWorkbenchInfo");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        // Returned cold: the request is sent only when the caller subscribes, and its answer
        // arrives on the io thread.
        return postObservable(body);
    }

    /**
     * Adds the three keys shared by all call-sheet requests. The action is always doCallSheet, and
     * realAction picks the operation.
     */
    private static void callSheetBody(org.json.JSONObject body, String userId, String realAction) {
        try {
            body.put("sessionId", com.moor.cc.common.utils.Utils.replaceBlank(userId));
            body.put("action", "mobileAssistant.doCallSheet");
            body.put("real_action", realAction);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    // endregion calls



    // region customers

    /**
     * One page of customers: the query's keys (menu customer_my/customer_all, dbType, page, limit
     * and the search keys) plus the creation-time sort (1 or -1).
     */
    public void queryCustomerList(String userId, org.json.JSONObject query, int sort, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            // Copying the query through its text yields a separate object, so the sort and session
            // keys are not added to the caller's query.
            body = new org.json.JSONObject(query.toString());
            org.json.JSONObject sortObject = new org.json.JSONObject();
            // The sort is nested as {"createTime": sort}. Here 1 and -1 select the two directions
            // of creation-time order.
            sortObject.put("createTime", sort);
            body.put("sort", sortObject);
            // customerBody throws JSONException instead of catching it. A failure here ends in
            // this method's catch, and the body is still sent.
            customerBody(body, userId, "customer.queryCustPage2In");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        post(body, listener);
    }

    /** One customer with all its fields. */
    public void queryCustomerInfo(String userId, String customerId, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("_id", customerId);
            customerBody(body, userId, "customer.queryCustomerInfo");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        post(body, listener);
    }

    /** Creates a customer from the given fields; the answer's data holds its _id. */
    public void addCustomer(String userId, org.json.JSONObject customer, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("customer", customer);
            customerBody(body, userId, "customer.addCustomer");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        post(body, listener);
    }

    /** Changes the given fields of a customer. */
    public void updateCustomer(String userId, String customerId, org.json.JSONObject fields, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("_id", customerId);
            body.put("customer", fields);
            customerBody(body, userId, "customer.updateCustomer");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        post(body, listener);
    }

    /** Creates a work order of a flow for a customer, with the values of the flow's first step. */
    public void addCustomerBusiness(String userId, String customerId, String flowId, org.json.JSONObject fields,
                                    ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("customer", customerId);
            body.put("flow", flowId);
            body.put("fields", fields);
            // These keys are written here directly rather than through postBusiness, because the
            // body is posted with plain post().
            body.put("sessionId", com.moor.cc.common.utils.Utils.replaceBlank(userId));
            body.put("action", "mobileAssistant.doBusiness");
            body.put("real_action", "business.addCustomerBusiness");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        post(body, listener);
    }

    /**
     * Shared session and action keys for the customer requests. Unlike the other helpers it lets
     * JSONException propagate to the caller.
     */
    private static void customerBody(org.json.JSONObject body, String userId, String realAction)
            throws org.json.JSONException {
        body.put("sessionId", com.moor.cc.common.utils.Utils.replaceBlank(userId));
        body.put("action", "mobileAssistant.doCustomer");
        body.put("real_action", realAction);
    }

    // endregion customers



    // region business

    /** The order lists: the keys of datas (page, query, flow, createUser) and the sort. */
    public void queryRoleUnDealOrder(String userId, java.util.HashMap<String, String> datas, String appSort, ResponseListener listener) {
        queryOrders("business.queryRoleUnDealOrder", userId, datas, appSort, listener);
    }

    public void queryUserUnDealOrder(String userId, java.util.HashMap<String, String> datas, String appSort, ResponseListener listener) {
        queryOrders("business.queryUserUnDealOrder", userId, datas, appSort, listener);
    }

    public void queryAssignedOrder(String userId, java.util.HashMap<String, String> datas, String appSort, ResponseListener listener) {
        queryOrders("business.queryAssignedOrder", userId, datas, appSort, listener);
    }

    public void queryFollowedOrder(String userId, java.util.HashMap<String, String> datas, String appSort, ResponseListener listener) {
        queryOrders("business.queryFollowedOrder", userId, datas, appSort, listener);
    }

    public void queryFollowAgentOrder(String userId, java.util.HashMap<String, String> datas, String appSort, ResponseListener listener) {
        queryOrders("business.queryFollowAgentOrder", userId, datas, appSort, listener);
    }

    public void queryAllOrder(String userId, java.util.HashMap<String, String> datas, ResponseListener listener) {
        // The all-orders list sends an empty appSort.
        queryOrders("business.queryAllOrder", userId, datas, "", listener);
    }

    private void queryOrders(String realAction, String userId, java.util.HashMap<String, String> datas, String appSort, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            // All entries of datas go in as string values. The fixed keys written after the loop
            // replace any entries with the same names.
            for (java.util.Map.Entry<String, String> e : datas.entrySet()) {
                body.put(e.getKey(), e.getValue());
            }
            body.put("appSort", appSort);
            // The page size is fixed at 10, overriding any limit in datas.
            body.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, realAction, listener);
    }

    /** Claims an order: datas holds master (the claimer) and _id. */
    public void haveThisOrder(String userId, java.util.HashMap<String, String> datas, ResponseListener listener) {
        // datas is copied into a new JSONObject, and the business keys are added to that copy.
        postBusiness(new JSONObject(datas), userId, "business.haveThisOrder", listener);
    }

    public void saveBusinessBackInfo(String userId, String businessId, String backInfo, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("_id", businessId);
            body.put("backInfo", backInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.saveBusinessBackInfo", listener);
    }

    /** master is the new handler's agent id, or "" to let the service choose. */
    public void changeBusinessMaster(String userId, String businessId, String master, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("_id", businessId);
            body.put("master", master);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.changeBusinessMaster", listener);
    }

    /** Replaces the order's followers with agentIds. */
    public void setFollowedAgents(String userId, String businessId, JSONArray agentIds, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("_id", businessId);
            body.put("followedAgents", agentIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.setFollowedAgents", listener);
    }

    /** One order with its field values, followers and history. */
    public void getBusinessDetailById(String userId, String businessId, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("_id", businessId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.getBusinessDetailById", listener);
    }

    /** Runs one action of the order's step with the edited field values (field id to value). */
    public void excuteBusinessStepAction(String userId, String businessId, String actionId, JSONObject fields, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("_id", businessId);
            body.put("actionId", actionId);
            body.put("fields", fields);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.excuteBusinessStepAction", listener);
    }

    /** Saves the edited field values (field id to value) without leaving the step. */
    public void updateBusiness(String userId, String businessId, JSONObject fields, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("_id", businessId);
            body.put("fields", fields);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.updateBusiness", listener);
    }

    /** Sub-departments and agents of deptId ("" for the top), or those matching keyword. */
    public void mobileQueryDeptList(String userId, String deptId, String keyword, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("deptId", deptId);
            body.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "dept.mobileQueryDeptList", listener);
    }

    /** Agents outside every department, limit per page, pages from 0. */
    public void mobileQueryNoDeptList(String userId, String deptId, String keyword, int limit, int page, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("deptId", deptId);
            body.put("keyword", keyword);
            body.put("limit", limit);
            body.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "dept.mobileQueryNoDeptList", listener);
    }

    public void webchat_getUndealInvitation(String userId, ResponseListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("sessionId", Utils.replaceBlank(userId));
            body.put("action", "mobileAssistant.doWebchat");
            body.put("real_action", "webchat.getUndealInvitation");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(body, listener);
    }

    /**
     * Adds sessionId, action doBusiness and real_action, then posts. The dept.* queries also go
     * through here, so they too are sent with the doBusiness action.
     */
    private void postBusiness(JSONObject body, String userId, String realAction, ResponseListener listener) {
        try {
            body.put("sessionId", Utils.replaceBlank(userId));
            body.put("action", "mobileAssistant.doBusiness");
            body.put("real_action", realAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(body, listener);
    }

    // endregion business



    // region webchat

    private static final String WEBCHAT = "mobileAssistant.doWebchat";

    /**
     * Sessions of one submenu ("webchat_todo" whole, or "webchat_all" a page of 10); the map's
     * filters go in as they are.
     */
    public void webchat_queryWebchatSession(String userId, java.util.HashMap<String, Object> map, ResponseListener listener) {
        try {
            // sessionBody supplies sessionId, action and real_action, and then the map's entries
            // are added. A map key named sessionId, action or real_action would replace those
            // values.
            JSONObject body = sessionBody(userId, WEBCHAT, "webchat.queryWebchatSession");
            for (java.util.Map.Entry<String, Object> entry : map.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            post(body, listener);
        } catch (JSONException e) {
            // On a JSONException here onFailed is called at once on the caller's thread, not
            // posted to the main thread as post() does. The same holds for the other webchat
            // methods.
            listener.onFailed();
        }
    }

    public void webchat_getMailQueuesDic(String userId, ResponseListener listener) {
        post(sessionBody(userId, WEBCHAT, "webchat.getMailQueuesDic"), listener);
    }

    public void webchat_getChannelDic(String userId, ResponseListener listener) {
        post(sessionBody(userId, WEBCHAT, "webchat.getChannelDic"), listener);
    }

    public void webchat_getAllQuickReplyList(String userId, String account, ResponseListener listener) {
        try {
            JSONObject body = sessionBody(userId, WEBCHAT, "webchat.getAllQuickReplyList");
            body.put("account", account);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * status is "open" or "close".
     */
    public void webchat_updateAutoClaimWebchatSessionStatus(String userId, String status, ResponseListener listener) {
        try {
            JSONObject body = sessionBody(userId, WEBCHAT, "webchat.updateAutoClaimWebchatSessionStatus");
            body.put("status", status);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * Sets the agent's session limit (imDealCount).
     */
    public void webchat_updataCurrentUser(String userId, String imDealCount, ResponseListener listener) {
        try {
            JSONObject body = sessionBody(userId, WEBCHAT, "webchat.updataCurrentUser");
            body.put("imDealCount", imDealCount);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    public void webchat_sdkQueryCustomer(String userId, String query, int limit, int page, ResponseListener listener) {
        try {
            JSONObject body = sessionBody(userId, WEBCHAT, "webchat.sdkQueryCustomer");
            body.put("query", query);
            body.put("limit", limit);
            body.put("page", page);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * Binds the customer custId to the chat session chatId.
     */
    public void webchat_locationCustomer(String userId, String custId, String chatId, String custName, ResponseListener listener) {
        try {
            JSONObject body = sessionBody(userId, WEBCHAT, "webchat.locationCustomer");
            body.put("custId", custId);
            body.put("_id", chatId);
            body.put("custName", custName);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * The messages of one chat session, oldest first.
     */
    public void webchat_getChatMessages(String userId, String chatId, ResponseListener listener) {
        try {
            JSONObject body = sessionBody(userId, WEBCHAT, "webchat.getChatMessages");
            body.put("_id", chatId);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * Sends a text to the visitor of chat session chatId; the answer holds the stored message.
     */
    public void webchat_sendMsg(String userId, String chatId, String content, ResponseListener listener) {
        try {
            JSONObject body = sessionBody(userId, WEBCHAT, "webchat.sendMsg");
            body.put("_id", chatId);
            body.put("contentType", "text");
            body.put("content", content);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    public void webchat_claimWebchatSession(String userId, String chatId, ResponseListener listener) {
        try {
            JSONObject body = sessionBody(userId, WEBCHAT, "webchat.claimWebchatSession");
            body.put("_id", chatId);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    public void webchat_getWebchatSessionInfo(String userId, String chatId, ResponseListener listener) {
        try {
            JSONObject body = sessionBody(userId, WEBCHAT, "webchat.getWebchatSessionInfo");
            body.put("_id", chatId);
            post(body, listener);
        } catch (JSONException e) {
            listener.onFailed();
        }
    }

    /**
     * Authorises a web login for this connection with a scanned token, through the API service
     * that builds that request.
     */
    public void mobileAuthWebLogin(String connectionId, String token, final ResponseListener listener) {
        // This request is built by MainApiService. Its Observable is moved to the main thread, so
        // both callbacks reach the listener there, as with post().
        new com.moor.cc.model.api.MainApiService().mobileAuthWebLogin(connectionId, token)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String s) {
                        listener.onSuccess(s);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onFailed();
                    }
                });
    }

    // endregion webchat



    // region misc

    /** A mobile-assistant body for the user's session with the given action and real action. */
    private static JSONObject miscBody(String userId, String action, String realAction, Object... keyValues) {
        // keyValues are alternating key/value pairs appended after the session keys.
        JSONObject json = sessionBody(userId, action, realAction);
        try {
            // The loop stops at the last complete pair. For example, ("page", 1, "limit", 20) puts
            // page at i=0 and limit at i=2, then stops at i=4. An odd trailing item is ignored.
            // Keys must be Strings, or the cast throws.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** 通知列表: 20 per page, pages from 1; "list" */
    public void getNotifyList(String userId, int page, ResponseListener listener) {
        // Sends page and a fixed limit of 20 with the notice action.
        post(miscBody(userId, "mobileAssistant.doNotice", "notice.queryNoticeList", "page", page, "limit", 20), listener);
    }

    /** 通知已读 */
    public void readNotify(String userId, String noticeId, ResponseListener listener) {
        post(miscBody(userId, "mobileAssistant.doNotice", "notice.readNotice", "_id", noticeId), listener);
    }

    /** 删除通知 */
    public void removeNotify(String userId, String noticeId, ResponseListener listener) {
        post(miscBody(userId, "mobileAssistant.doNotice", "notice.removeNotice", "_id", noticeId), listener);
    }

    /** 工单推送: close true turns the order pushes off, false turns them on for all orders */
    public void setErpPush(String userId, boolean close, ResponseListener listener) {
        // close is sent as a JSON boolean, not as a string.
        post(miscBody(userId, "mobileAssistant.doUser", "user.setErpPush", "close", close), listener);
    }

    /** 工单推送: only the orders that concern the user */
    public void setErpPushMy(String userId, ResponseListener listener) {
        // No key/value pairs are given, so the body has only the session and action keys.
        post(miscBody(userId, "mobileAssistant.doUser", "user.setErpPushMy"), listener);
    }

    /** 个人信息: one field (displayName, mobile, email, im_icon) of the user */
    public void updateUserInfo(String userId, String field, String value, ResponseListener listener) {
        post(miscBody(userId, "mobileAssistant.doUser", "user.updateUserInfo", "field", field, "value", value), listener);
    }

    /** 报表: type names the report ("queryall", "immessage", "customerinc"), period "day" */
    public Observable<String> doReport(String userId, String type, String period) {
        return postObservable(miscBody(userId, "mobileAssistant.doReport", "report.queryMobileReport", "type", type, "period", period));
    }

    /**
     * 工单报表: type "business_analyse_report" or "business_agent_work", period "day", "yesterday",
     * "week" or "month"; agents limits it to these agent ids (null: all)
     */
    public Observable<String> doBusinessReport(String userId, String type, String period, List<String> agents) {
        // With agents null the value put is null, and JSONObject.put with null removes the key.
        // The body then has no "agents" key at all.
        return postObservable(miscBody(userId, "mobileAssistant.doReport", "report.queryBusinessReport", "type", type,
                "period", period, "agents", agents == null ? null : new JSONArray(agents)));
    }

    /** 工作台简要: "cdrCount", "businessCount", "imCount" of the user's day */
    public void getSimpleWorkbenchInfo(String userId, String agentId, String account, ResponseListener listener) {
        // The agent id goes under the key "agent", alongside the account.
        post(miscBody(userId, "mobileAssistant.doReport", "report.getSimpleWorkbenchInfo", "agent", agentId, "account", account), listener);
    }

    // endregion misc
}
