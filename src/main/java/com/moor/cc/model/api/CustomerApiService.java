/*
 * Builds JSON request bodies for customer operations and sends each one with
 * sendPostForMobileAssistant, returning that call's Observable of the response string. Every body
 * carries a sessionId plus an action and real_action pair that selects the server operation. The
 * list queries also send page, a fixed limit of 20 and a sort object keyed by a time field. Query
 * methods build org.json objects and catch build errors by printing them and sending whatever was
 * built so far. The note methods instead fill a HashMap and serialize it with JSONWriter.
 */
package com.moor.cc.model.api;

import com.moor.cc.common.http.BaseApiService;
import com.moor.cc.common.utils.JSONWriter;
import com.moor.cc.common.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class CustomerApiService extends BaseApiService {
    /**
     * 查询客户所有联络纪录
     */
    public Observable<String> customer_queryCommonHistory(String sessionId, String customerId, String date, String type, String sort, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer", customerId);
            jsonObject.put("page", page);
            jsonObject.put("date", date);
            jsonObject.put("type", type);
            JSONObject jsonObject2 = new JSONObject();
            // sort must parse as an integer; for example, "1" gives {"createTime":1}. A
            // non-numeric value throws NumberFormatException out of this method, because only
            // JSONException is caught below.
            jsonObject2.put("createTime", Integer.valueOf(sort));
            jsonObject.put("sort", jsonObject2);
            // The page size is fixed at 20, here and in every other paged query in this class.
            jsonObject.put("limit", 20);
            jsonObject.put("sessionId", Utils.replaceBlank(sessionId));
            jsonObject.put("action", "mobileAssistant.doCustomer");
            jsonObject.put("real_action", "customer.queryCustCommonHistory");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = jsonObject.toString();

        return sendPostForMobileAssistant(string);
    }

    public Observable<String> customer_addNote(String sessionId, String accountId, String remark,
                                               String notifyTime, String customerId) {

        HashMap<String, Object> hashMap = new HashMap<>();
        // The session id fills both userId and sessionId. Only the sessionId copy goes through
        // Utils.replaceBlank.
        hashMap.put("userId", sessionId);
        hashMap.put("accountId", accountId);
        hashMap.put("remark", remark);
        hashMap.put("notifyTime", notifyTime);
        hashMap.put("customerId", customerId);
        hashMap.put("sessionId", Utils.replaceBlank(sessionId));
        hashMap.put("action", "mobileAssistant.doCustomer");
        hashMap.put("real_action", "customer.addNote");

        JSONWriter jw = new JSONWriter();
        String string = jw.write(hashMap);
        return sendPostForMobileAssistant(string);
    }

    public Observable<String> customer_dealNote(String sessionId, String actionId, String customerId, String status) {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("actionId", actionId);
        // customerId is sent under the key _id here, whereas customer_updateNote uses _id for its
        // separate id argument.
        hashMap.put("_id", customerId);
        hashMap.put("status", status);
        hashMap.put("sessionId", Utils.replaceBlank(sessionId));
        hashMap.put("action", "mobileAssistant.doCustomer");
        hashMap.put("real_action", "customer.dealNote");

        JSONWriter jw = new JSONWriter();
        String string = jw.write(hashMap);
        return sendPostForMobileAssistant(string);
    }

    public Observable<String> customer_updateNote(String userId, String accountId, String remark, String notifyTime,
                                                  String customerId, String id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // userId fills both userId and sessionId, as sessionId does in customer_addNote.
        hashMap.put("userId", userId);
        hashMap.put("accountId", accountId);
        hashMap.put("remark", remark);
        hashMap.put("notifyTime", notifyTime);
        hashMap.put("customerId", customerId);
        hashMap.put("_id", id);
        hashMap.put("sessionId", Utils.replaceBlank(userId));
        hashMap.put("action", "mobileAssistant.doCustomer");
        hashMap.put("real_action", "customer.updateNote");
        JSONWriter jw = new JSONWriter();
        String string = jw.write(hashMap);
        return sendPostForMobileAssistant(string);
    }


    public Observable<String> customer_queryContactPlan(String userId, String sort, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("menu", "customer_plan");
            JSONObject jsonObject2 = new JSONObject();
            // This query sorts by notifyTime instead of createTime. A non-numeric sort throws
            // NumberFormatException, which the catch-all below absorbs, so the body then holds
            // only the menu key.
            jsonObject2.put("notifyTime", Integer.valueOf(sort));
            jsonObject.put("sort", jsonObject2);
            jsonObject.put("page", page);
            jsonObject.put("limit", 20);
            jsonObject.put("sessionId", Utils.replaceBlank(userId));
            jsonObject.put("action", "mobileAssistant.doCustomer");
            jsonObject.put("real_action", "customer.queryCustPage2In");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendPostForMobileAssistant(jsonObject.toString());
    }

    public Observable<String> customer_queryContactHistoryPlan(String userId, String customerId, int sort, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonObject2 = new JSONObject();
            // sort is already an int here, so this step cannot fail on parsing, unlike the String
            // sort used by the other queries.
            jsonObject2.put("createTime", sort);
            jsonObject.put("sort", jsonObject2);
            jsonObject.put("page", page);
            jsonObject.put("limit", 20);
            jsonObject.put("sessionId", Utils.replaceBlank(userId));
            // Unlike customer_queryCommonHistory, this method also passes the customer id through
            // Utils.replaceBlank.
            jsonObject.put("customerId", Utils.replaceBlank(customerId));
            jsonObject.put("action", "mobileAssistant.doCustomer");
            jsonObject.put("real_action", "customer.queryCustNote");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendPostForMobileAssistant(jsonObject.toString());
    }


    /**
     * 操作日志
     */
    public Observable<String> queryActionLog(String sessionId, String customerId, String user, String type, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("limit", 20);
            jsonObject.put("sessionId", Utils.replaceBlank(sessionId));
            jsonObject.put("cid", Utils.replaceBlank(customerId));
            jsonObject.put("user", Utils.replaceBlank(user));
            jsonObject.put("type", Utils.replaceBlank(type));

            // This query uses the report action mobileAssistant.doReport, and it names the
            // customer cid instead of customer.
            jsonObject.put("action", "mobileAssistant.doReport");
            jsonObject.put("real_action", "customerReport.queryChangeLogReport");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendPostForMobileAssistant(jsonObject.toString());
    }

    /**
     * 业务记录
     */
    public Observable<String> queryBusinessHistory(String sessionId, String customerId, String flowId, String stepId, String createTime, int page) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("limit", 20);
            jsonObject.put("sessionId", Utils.replaceBlank(sessionId));
            jsonObject.put("customer", Utils.replaceBlank(customerId));
            jsonObject.put("type", "business");

            // flowId, stepId and createTime must be non-null, because equals is called on each. An
            // empty string leaves that key out of the body, so it sends no filter or sort for that
            // field.
            if (!flowId.equals("")) {
                jsonObject.put("flow", flowId);
            }
            if (!stepId.equals("")) {
                jsonObject.put("step", stepId);
            }
            if (!createTime.equals("")) {
                JSONObject jsonObject2 = new JSONObject();
                // For example, "1" sends sort {"createTime":1}. A non-numeric value throws an
                // exception that is caught below, so the action and real_action keys are left out
                // of the body.
                jsonObject2.put("createTime", Integer.valueOf(createTime));
                jsonObject.put("sort", jsonObject2);
            }

            // Uses mobileAssistant.doBusiness with the same real_action as
            // customer_queryCommonHistory, and fixes type to business.
            jsonObject.put("action", "mobileAssistant.doBusiness");
            jsonObject.put("real_action", "customer.queryCustCommonHistory");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendPostForMobileAssistant(jsonObject.toString());
    }
}
