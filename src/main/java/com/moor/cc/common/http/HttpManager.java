package com.moor.cc.common.http;

/**
 * Sends the app's requests to the service: a JSON body POSTed to the mobile-assistant address,
 * answered with {"Succeed":true|false, ...}. Listener callbacks arrive on the main thread.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    // region core


    // endregion core



    // region calls


    // endregion calls



    // region customers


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
        queryOrders("business.queryAllOrder", userId, datas, "", listener);
    }

    private void queryOrders(String realAction, String userId, java.util.HashMap<String, String> datas, String appSort, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            for (java.util.Map.Entry<String, String> e : datas.entrySet()) {
                body.put(e.getKey(), e.getValue());
            }
            body.put("appSort", appSort);
            body.put("limit", 10);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, realAction, listener);
    }

    /** Claims an order: datas holds master (the claimer) and _id. */
    public void haveThisOrder(String userId, java.util.HashMap<String, String> datas, ResponseListener listener) {
        postBusiness(new org.json.JSONObject(datas), userId, "business.haveThisOrder", listener);
    }

    public void saveBusinessBackInfo(String userId, String businessId, String backInfo, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("_id", businessId);
            body.put("backInfo", backInfo);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.saveBusinessBackInfo", listener);
    }

    /** master is the new handler's agent id, or "" to let the service choose. */
    public void changeBusinessMaster(String userId, String businessId, String master, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("_id", businessId);
            body.put("master", master);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.changeBusinessMaster", listener);
    }

    /** Replaces the order's followers with agentIds. */
    public void setFollowedAgents(String userId, String businessId, org.json.JSONArray agentIds, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("_id", businessId);
            body.put("followedAgents", agentIds);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.setFollowedAgents", listener);
    }

    /** One order with its field values, followers and history. */
    public void getBusinessDetailById(String userId, String businessId, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("_id", businessId);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.getBusinessDetailById", listener);
    }

    /** Runs one action of the order's step with the edited field values (field id to value). */
    public void excuteBusinessStepAction(String userId, String businessId, String actionId, org.json.JSONObject fields, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("_id", businessId);
            body.put("actionId", actionId);
            body.put("fields", fields);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.excuteBusinessStepAction", listener);
    }

    /** Saves the edited field values (field id to value) without leaving the step. */
    public void updateBusiness(String userId, String businessId, org.json.JSONObject fields, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("_id", businessId);
            body.put("fields", fields);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "business.updateBusiness", listener);
    }

    /** Sub-departments and agents of deptId ("" for the top), or those matching keyword. */
    public void mobileQueryDeptList(String userId, String deptId, String keyword, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("deptId", deptId);
            body.put("keyword", keyword);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "dept.mobileQueryDeptList", listener);
    }

    /** Agents outside every department, limit per page, pages from 0. */
    public void mobileQueryNoDeptList(String userId, String deptId, String keyword, int limit, int page, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("deptId", deptId);
            body.put("keyword", keyword);
            body.put("limit", limit);
            body.put("page", page);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        postBusiness(body, userId, "dept.mobileQueryNoDeptList", listener);
    }

    public void webchat_getUndealInvitation(String userId, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body.put("sessionId", com.moor.cc.common.utils.Utils.replaceBlank(userId));
            body.put("action", "mobileAssistant.doWebchat");
            body.put("real_action", "webchat.getUndealInvitation");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        post(body, listener);
    }

    private void postBusiness(org.json.JSONObject body, String userId, String realAction, ResponseListener listener) {
        try {
            body.put("sessionId", com.moor.cc.common.utils.Utils.replaceBlank(userId));
            body.put("action", "mobileAssistant.doBusiness");
            body.put("real_action", realAction);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        post(body, listener);
    }

    // endregion business



    // region webchat


    // endregion webchat



    // region misc


    // endregion misc
}
