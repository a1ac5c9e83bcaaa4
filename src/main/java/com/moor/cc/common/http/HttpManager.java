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

    /**
     * One page of customers: the query's keys (menu customer_my/customer_all, dbType, page, limit
     * and the search keys) plus the creation-time sort (1 or -1).
     */
    public void queryCustomerList(String userId, org.json.JSONObject query, int sort, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            body = new org.json.JSONObject(query.toString());
            org.json.JSONObject sortObject = new org.json.JSONObject();
            sortObject.put("createTime", sort);
            body.put("sort", sortObject);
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

    /** The customer configuration (fields, statuses, sources): {"success":true,"data":[config]}. */
    public rx.Observable<String> getCustomerCache(String userId) {
        org.json.JSONObject body = new org.json.JSONObject();
        try {
            customerBody(body, userId, "customer.getCustomerCache");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return postObservable(body);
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
            body.put("sessionId", com.moor.cc.common.utils.Utils.replaceBlank(userId));
            body.put("action", "mobileAssistant.doBusiness");
            body.put("real_action", "business.addCustomerBusiness");
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        post(body, listener);
    }

    private static void customerBody(org.json.JSONObject body, String userId, String realAction)
            throws org.json.JSONException {
        body.put("sessionId", com.moor.cc.common.utils.Utils.replaceBlank(userId));
        body.put("action", "mobileAssistant.doCustomer");
        body.put("real_action", realAction);
    }

    // endregion customers



    // region business


    // endregion business



    // region webchat


    // endregion webchat



    // region misc


    // endregion misc
}
