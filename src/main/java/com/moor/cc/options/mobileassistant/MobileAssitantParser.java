package com.moor.cc.options.mobileassistant;

/**
 * Reads the mobile-assistant lists (agents, queues, options, flows, steps, fields, departments,
 * orders, call records, chat sessions) out of the service's answers.
 */
public class MobileAssitantParser {

    // region core


    // endregion core



    // region calls

    /** The call records of a queryCdr answer ("data"), with the display fields the service adds. */
    public static java.util.List<com.moor.cc.options.mobileassistant.model.MACallLogData> getCdrs(String responseString) {
        com.google.gson.JsonObject answer = com.google.gson.JsonParser.parseString(responseString).getAsJsonObject();
        return new com.google.gson.Gson().fromJson(answer.get("data"),
                new com.google.gson.reflect.TypeToken<java.util.List<com.moor.cc.options.mobileassistant.model.MACallLogData>>() {
                }.getType());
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
