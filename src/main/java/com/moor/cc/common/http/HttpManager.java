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

    /**
     * One page (ten rows) of call records, newest first: the given keys are the search filters
     * and the scope (DISPOSAL_AGENT or ACCOUNT_ID), with "page".
     */
    public void queryCdr(String userId, java.util.HashMap<String, String> params, ResponseListener listener) {
        org.json.JSONObject body = new org.json.JSONObject(params);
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
        return postObservable(body);
    }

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


    // endregion customers



    // region business


    // endregion business



    // region webchat


    // endregion webchat



    // region misc


    // endregion misc
}
