package com.moor.cc.common.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.moor.cc.common.model.User;
import com.moor.cc.options.ma.webchat.model.WebChatMessage;
import com.moor.cc.options.mobileassistant.model.MACustomer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the service's JSON answers.
 */
public class HttpParser {

    // region core

    /** "Succeed" (true or "true"); false for any other answer. */
    public static boolean getSucceed(String responseString) {
        // org.json's getBoolean also accepts the strings "true" and "false". A missing key,
        // another type or text that is not JSON all end in the catch and read as false.
        try {
            return new JSONObject(responseString).getBoolean("Succeed");
        } catch (Exception e) {
            return false;
        }
    }

    /** "Message", or "" when there is none. */
    public static String getMessage(String responseString) {
        try {
            // optString gives "" for a missing key and the text form of any other value, e.g. 5
            // gives "5".
            return new JSONObject(responseString).optString("Message");
        } catch (Exception e) {
            return "";
        }
    }

    /** The agent in "UserInfo". */
    public static User getUserInfo(String responseString) {
        try {
            // The result is null when the answer is not JSON or has no "UserInfo" object, so
            // callers must check for it.
            String info = new JSONObject(responseString).getJSONObject("UserInfo").toString();
            return new Gson().fromJson(info, User.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The customers in "list". */
    public static List<MACustomer> getCustomers(String responseString) {
        return list(responseString, "list", new TypeToken<List<MACustomer>>() {
        }.getType());
    }

    /** The messages in "data" of a getMsg/getLargeMsgs answer. */
    public static List<WebChatMessage> getWebChatNewMessages(String responseString) {
        return list(responseString, "data", new TypeToken<List<WebChatMessage>>() {
        }.getType());
    }

    /** "LargeMsgId": where getLargeMsgs goes on, "" when nothing is left. */
    public static String getLargeMsgId(String responseString) {
        try {
            // The result is "" both when the key is absent and when the answer is not JSON, so
            // paging stops either way.
            return new JSONObject(responseString).optString("LargeMsgId");
        } catch (JSONException e) {
            return "";
        }
    }

    /** "LargeMsg": more messages wait than one getMsg answers. */
    public static boolean isLargeMsg(String responseString) {
        try {
            // A missing key, an answer that is not JSON, or a value optBoolean cannot read as a
            // boolean all read as false.
            return new JSONObject(responseString).optBoolean("LargeMsg");
        } catch (JSONException e) {
            return false;
        }
    }

    /** "HasMore" of a getLargeMsgs answer. */
    public static boolean hasMoreMsgs(String responseString) {
        try {
            return new JSONObject(responseString).optBoolean("HasMore");
        } catch (JSONException e) {
            return false;
        }
    }

    /** The array under key, read with Gson; an empty list when it is missing. */
    static <T> List<T> list(String responseString, String key, Type type) {
        try {
            // A missing key, or a value that is not an array, gives an empty list rather than
            // null, so callers can iterate at once.
            JSONArray array = new JSONObject(responseString).getJSONArray(key);
            return new Gson().fromJson(array.toString(), type);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    // endregion core



    // region calls


    // endregion calls



    // region customers

    public static com.moor.cc.option.customer.plan.bean.CustomerContactPlan getCustomerContactPlan(String responseStr) {
        return customersFromJson(responseStr, com.moor.cc.option.customer.plan.bean.CustomerContactPlan.class);
    }

    public static com.moor.cc.option.customer.plan.bean.CustomerContactPlanHistory getCustomerContactPlanHistory(String responseStr) {
        return customersFromJson(responseStr, com.moor.cc.option.customer.plan.bean.CustomerContactPlanHistory.class);
    }

    public static com.moor.cc.option.customer.plan.bean.CustomerActionLog getCustomerActionLog(String responseStr) {
        return customersFromJson(responseStr, com.moor.cc.option.customer.plan.bean.CustomerActionLog.class);
    }

    public static com.moor.cc.option.customer.plan.bean.CustomerBusinessHistory getCustomerBusinessHistory(String responseStr) {
        return customersFromJson(responseStr, com.moor.cc.option.customer.plan.bean.CustomerBusinessHistory.class);
    }

    /** The "list" of a contact-history answer; empty when there is none. */
    public static java.util.List<com.moor.cc.options.mobileassistant.customer.model.CustomerHistoryData> getCustomerHistoryData(String responseStr) {
        try {
            // This uses Gson's parser rather than org.json. Text that is not a JSON object throws
            // IllegalStateException or JsonSyntaxException, and both are caught below.
            com.google.gson.JsonElement list = com.google.gson.JsonParser.parseString(responseStr).getAsJsonObject().get("list");
            java.util.List<com.moor.cc.options.mobileassistant.customer.model.CustomerHistoryData> data = new com.google.gson.Gson().fromJson(list,
                    new com.google.gson.reflect.TypeToken<java.util.List<com.moor.cc.options.mobileassistant.customer.model.CustomerHistoryData>>() {
                    }.getType());
            // fromJson returns null when "list" is absent or is JSON null, and that case also
            // becomes an empty list.
            if (data != null) {
                return data;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return new java.util.ArrayList<>();
    }

    /** The whole answer read into a bean; null when it is not JSON. */
    private static <T> T customersFromJson(String responseStr, Class<T> type) {
        try {
            // Bean fields are matched by name against the top level of the answer, not under a
            // nested key. Gson returns null for empty input.
            return new com.google.gson.Gson().fromJson(responseStr, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    // endregion customers



    // region business


    // endregion business



    // region webchat


    // endregion webchat



    // region misc


    // endregion misc
}
