package com.moor.cc.common.http;

/**
 * Reads the service's JSON answers.
 */
public class HttpParser {

    // region core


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
            com.google.gson.JsonElement list = com.google.gson.JsonParser.parseString(responseStr).getAsJsonObject().get("list");
            java.util.List<com.moor.cc.options.mobileassistant.customer.model.CustomerHistoryData> data = new com.google.gson.Gson().fromJson(list,
                    new com.google.gson.reflect.TypeToken<java.util.List<com.moor.cc.options.mobileassistant.customer.model.CustomerHistoryData>>() {
                    }.getType());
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
